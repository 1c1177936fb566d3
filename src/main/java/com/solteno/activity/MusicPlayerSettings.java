package com.solteno.activity;

/**
 * The music settings as opened below Lollipop; the same screen as MusicControlActivity.
 */
public class MusicPlayerSettings extends MusicControlActivity {
}

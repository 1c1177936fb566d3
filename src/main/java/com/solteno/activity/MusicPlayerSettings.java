package com.solteno.activity;

import androidx.appcompat.app.AppCompatActivity;

public class MusicPlayerSettings extends AppCompatActivity {
}

package com.solteno.activity;

import androidx.appcompat.app.AppCompatActivity;

public class ChooseCameraSettings extends AppCompatActivity {
}

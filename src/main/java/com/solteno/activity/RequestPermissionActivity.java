package com.solteno.activity;

import androidx.appcompat.app.AppCompatActivity;

public class RequestPermissionActivity extends AppCompatActivity {
}

package com.solteno.activity;

import androidx.appcompat.app.AppCompatActivity;

public class RatingActivity extends AppCompatActivity {
}

package com.valnorel.android.ui;

import valnorel.BaseActivity;

public class MainActivity extends BaseActivity {
}

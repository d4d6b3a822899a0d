// Interim placeholder for the editor: the real MainActivity (MainActivity.java with its parts
// .2-.16) stays out of the compile until its merge lands (the editor issue), and this file goes
// with it. It only lets the home and share screens name the editor.
package com.dorvinia.textopro;

import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    public static Bitmap overlayBitmap;
}

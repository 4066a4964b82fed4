/*
 * Extends the support-library FileProvider without adding or overriding anything.
 */
package com.Belrivio.Car.Wallpaper;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}

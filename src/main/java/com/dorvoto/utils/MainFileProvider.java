package com.dorvoto.utils;

import androidx.core.content.FileProvider;

/**
 * 本应用的 FileProvider，authority 为 包名.fileprovider
 */
public class MainFileProvider extends FileProvider {
}

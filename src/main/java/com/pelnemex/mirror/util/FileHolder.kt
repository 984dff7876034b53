package com.pelnemex.mirror.util

import java.io.File

/**
 * 文件持有对象
 */
internal class FileHolder(
    var file: File? = null
) {
}

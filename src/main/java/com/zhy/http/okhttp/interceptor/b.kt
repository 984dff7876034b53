package com.zhy.http.okhttp.interceptor

/**
 * HostBackupInterceptor under its short name.
 */
class b(preferBackup: Boolean, copyBackups: Boolean) : HostBackupInterceptor(preferBackup, copyBackups)

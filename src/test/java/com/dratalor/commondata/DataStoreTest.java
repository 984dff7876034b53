package com.dratalor.commondata;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dratalor.commondata.bean.BaseUserInfo;
import com.dratalor.commondata.util.LocalDataStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    @Test
    public void signedInUserIsKeptEncryptedAndReadBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BaseUserInfo user = new BaseUserInfo();
        user.setApi_token("token-1");
        user.setUser_id("42");
        LoginDataStore.INSTANCE.setValue(user);
        File file = new File(context.getFilesDir(), "loginData");
        for (int i = 0; i < 100 && !String.valueOf(LoginDataStore.INSTANCE.getFileContent()).contains("token-1"); i++) {
            Thread.sleep(20);
        }
        String onDisk = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertFalse(onDisk.contains("token-1"));
        assertTrue(LoginDataStore.INSTANCE.getFileContent().contains("\"api_token\":\"token-1\""));

        LoginDataStore.INSTANCE.clear();
        for (int i = 0; i < 100 && file.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(file.exists());
        assertNull(new LocalDataStore().read(context, "loginData"));
    }
}

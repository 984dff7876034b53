package com.zhy.http.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.api.BaseHttpApi;
import com.zhy.http.okhttp.api.EncryptedHttpApi;
import com.zhy.http.okhttp.api.NetworkException;
import com.zhy.http.okhttp.model.State;
import com.zhy.http.okhttp.safe.BodyCipher;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    private HttpServer server;
    private String base;
    private final AtomicReference<String> received = new AtomicReference<>();
    private final AtomicReference<String> receivedKey = new AtomicReference<>();

    private final EncryptedHttpApi api = new EncryptedHttpApi() {
        @Override
        public String getBaseUrl() {
            return base;
        }
    };

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            byte[] in = ex.getRequestBody().readAllBytes();
            received.set(new String(in, StandardCharsets.UTF_8));
            receivedKey.set(ex.getRequestHeaders().getFirst("X-Encrypt"));
            String answer = ex.getRequestURI().getPath().endsWith("/bound")
                    ? "{\"status\":11020,\"message\":\"bound\",\"data\":null}"
                    : "{\"status\":200,\"message\":\"ok\",\"data\":true}";
            if (ex.getRequestURI().getPath().endsWith("/secret")) {
                answer = BodyCipher.encrypt(answer);
                ex.getResponseHeaders().set("X-Content-Mode", "encrypted");
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
        BodyCipher.setKey(null, "", "");
    }

    private Response post(String path, String plain) throws Exception {
        String url = api.getBaseUrl() + path;
        String body = api.transformRequestBody(url, "POST", plain);
        return OkHttpUtils.postString().url(url).headers(api.requestHeaders()).content(body).build().execute();
    }

    @Test
    public void bodiesGoEncryptedWithAKeyAndMarkedAnswersComeBackDecrypted() throws Exception {
        Response plainResponse = post("/v2/plain", "{\"a\":1}");
        assertEquals("{\"a\":1}", received.get());
        assertEquals(Boolean.TRUE, BaseHttpApi.parse(plainResponse, Boolean.class, api::transformResponseBody));

        BodyCipher.setKey(RuntimeEnvironment.getApplication(), "k1", "s3cret");
        Response secretResponse = post("/v2/secret", "{\"a\":1}");
        assertNotEquals("{\"a\":1}", received.get());
        assertEquals("{\"a\":1}", BodyCipher.decrypt(received.get()));
        assertTrue(receivedKey.get().startsWith("k1:"));
        assertEquals(Boolean.TRUE, BaseHttpApi.parse(secretResponse, Boolean.class, api::transformResponseBody));
    }

    @Test
    public void aRequestCarriesTheKeyOfItsOwnBodyWhileAnotherThreadEncryptsOne() throws Exception {
        BodyCipher.setKey(RuntimeEnvironment.getApplication(), "k1", "s3cret");
        String body = api.transformRequestBody(base + "/a", "POST", "{\"a\":1}");
        Thread other = new Thread(() -> api.transformRequestBody(base + "/b", "POST", "{\"b\":2}"));
        other.start();
        other.join();
        assertEquals(BodyCipher.sign(base + "/a", "POST", body), api.requestHeaders().get("X-Encrypt"));
    }

    @Test
    public void serverRefusalsBecomeBusinessErrorsWithTheirStatus() throws Exception {
        try {
            BaseHttpApi.parse(post("/v2/bound", "{}"), Boolean.class, api::transformResponseBody);
            fail();
        } catch (NetworkException e) {
            assertEquals(NetworkException.businessError, e.getErrorCode());
            assertEquals(11020, e.getStatus());
            assertEquals("bound", e.getErrorMsg());
        }

        MutableLiveData<Object> data = new MutableLiveData<>();
        MutableLiveData<State> state = new MutableLiveData<>();
        OkHttpUtils.get().url(base + "/v2/bound").build().execute(BaseHttpApi.liveDataCallback(data, state, Object.class, api::transformResponseBody));
        for (int i = 0; i < 200 && state.getValue() == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(State.error(200, 11020, "bound"), state.getValue());
    }

    @Test
    public void unreachableServerIsAnExecError() throws Exception {
        server.stop(0);
        MutableLiveData<Object> data = new MutableLiveData<>();
        MutableLiveData<State> state = new MutableLiveData<>();
        OkHttpUtils.get().url(base + "/v2/x").build().execute(BaseHttpApi.liveDataCallback(data, state, Object.class, api::transformResponseBody));
        for (int i = 0; i < 300 && state.getValue() == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(state.getValue() instanceof State.Error);
        assertEquals(NetworkException.execError, ((State.Error) state.getValue()).getHttpResponseCode());
    }
}

/*
 * Tests of helper classes: HttpRequester against an in-process server, with a plain and an
 * AES-encrypted reply, a ScheduledTask driven by the scheduler's check, NV21 frame rotation,
 * multipart boundary and disposition lines, and the pay status codes, query strings and MD5. The
 * HTTP tests share serve(), which records what each request carried.
 */
package com.megvii.apo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnelor.feifanpay.crypto.Md5Util;
import com.belnelor.fusedpay.entity.WeChatMiniProgramResultStatus;
import com.belnelor.fusedpay.utils.QueryStringBuilder;
import com.megvii.apo.net.HttpRequester;
import com.megvii.apo.net.MultipartBuilder;
import com.megvii.apo.task.ScheduledTask;
import com.megvii.apo.task.TaskScheduler;
import com.megvii.demo.utils.RotaterUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    /** Serves one reply at /api, keeping the request's body and X-Test header. */
    private static HttpServer serve(byte[] reply, AtomicReference<String> received) throws Exception {
        // Port 0 picks a free port; each request overwrites received as "METHOD header body", so
        // the value holds the last request only.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/api", exchange -> {
            received.set(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Test") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return server;
    }

    @Test
    public void httpRequesterPostsAndReadsTheReplyPlainOrDecrypted() throws Exception {
        AtomicReference<String> received = new AtomicReference<>();
        HttpServer plain = serve("{\"code\":\"200\"}".getBytes(), received);
        String url = "http://localhost:" + plain.getAddress().getPort() + "/api";
        // A null key means the reply is returned as the server sent it.
        String reply = new HttpRequester(RuntimeEnvironment.getApplication()).request(url, "{\"q\":1}", Map.of("X-Test", "yes"), null);
        plain.stop(0);
        // The body and the X-Test header are sent, and the method is POST.
        assertEquals("POST yes {\"q\":1}", received.get());
        assertTrue(HttpRequester.isResponseOk(reply));

        // Sixteen bytes make an AES-128 key; the server encrypts with it in ECB mode and PKCS5
        // padding, and the requester given the same key returns the decrypted text.
        String key = "0123456789abcdef";
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
        HttpServer secret = serve(cipher.doFinal("{\"code\":\"500\"}".getBytes()), received);
        url = "http://localhost:" + secret.getAddress().getPort() + "/api";
        // Null headers are accepted.
        reply = new HttpRequester(RuntimeEnvironment.getApplication()).request(url, "b", null, key);
        secret.stop(0);
        assertEquals("{\"code\":\"500\"}", reply);
        assertFalse(HttpRequester.isResponseOk(reply));
        // Text that is not JSON gives false rather than throwing.
        assertFalse(HttpRequester.isResponseOk("not json"));
    }

    @Test
    public void scheduledTaskRunsWhenCheckedThenWaitsItsInterval() {
        AtomicInteger runs = new AtomicInteger();
        ScheduledTask task = new ScheduledTask(1, runs::incrementAndGet);
        // The scheduler comes from a holder's single instance; addTask returns it, so the check
        // can be run right away.
        TaskScheduler scheduler = TaskScheduler.Holder.getInstance().addTask(task);
        // Running checkRunnable directly performs one check per call; the first one runs the task
        // since it has not run yet.
        scheduler.checkRunnable.run();
        assertEquals(1, runs.get());
        scheduler.checkRunnable.run();
        assertEquals("its minute has not passed", 1, runs.get());
        // Moving lastRunTime back 60 000 ms, one minute, makes the 1-minute task due again.
        task.lastRunTime -= 60_000;
        scheduler.checkRunnable.run();
        assertEquals(2, runs.get());
    }

    @Test
    public void rotaterTurnsAnNv21Frame() {
        // 2x2 luma 1 2 / 3 4, then one V,U pair
        byte[] frame = {1, 2, 3, 4, 5, 6};
        // Trace for 90 degrees: rows 1 2 / 3 4 become 3 1 / 4 2; the single V,U pair 5,6 covers
        // the whole 2x2 block, so it stays put in every case.
        assertArrayEquals(new byte[]{3, 1, 4, 2, 5, 6}, RotaterUtil.rotate(frame, 2, 2, 90));
        assertArrayEquals(new byte[]{4, 3, 2, 1, 5, 6}, RotaterUtil.rotate(frame, 2, 2, 180));
        assertArrayEquals(new byte[]{2, 4, 1, 3, 5, 6}, RotaterUtil.rotate(frame, 2, 2, 270));
        // Zero degrees leaves the content unchanged; assertArrayEquals does not tell a copy from
        // the same array.
        assertArrayEquals(frame, RotaterUtil.rotate(frame, 2, 2, 0));
    }

    @Test
    public void multipartBuilderWritesBoundaryAndDisposition() throws Exception {
        MultipartBuilder builder = new MultipartBuilder();
        builder.writeBoundary();
        // The boundary has 30 characters drawn from dashes, underscores, digits and letters.
        assertTrue(builder.boundary.matches("[-_0-9a-zA-Z]{30}"));
        assertEquals("--" + builder.boundary + "\r\n", new String(builder.toByteArray()));
        assertEquals("Content-Disposition: form-data; name=\"f\"; filename=\"a.jpg\"\r\n",
                new String(MultipartBuilder.contentDisposition("f", "a.jpg")));
        // An empty filename leaves out the filename part.
        assertEquals("Content-Disposition: form-data; name=\"f\"\r\n", new String(MultipartBuilder.contentDisposition("f", "")));
    }

    @Test
    public void payHelpersGiveTheirCodesAndStrings() throws Exception {
        assertEquals("00", WeChatMiniProgramResultStatus.getCodeByResultStatus("success"));
        assertEquals("300", WeChatMiniProgramResultStatus.getCodeByResultStatus("cancel"));
        // An empty status gives "200" and an unknown one "500".
        assertEquals("200", WeChatMiniProgramResultStatus.getCodeByResultStatus(""));
        assertEquals("500", WeChatMiniProgramResultStatus.getCodeByResultStatus("other"));
        assertEquals("支付失败", WeChatMiniProgramResultStatus.getMsgByResultStatus("fail"));
        assertEquals("其他错误", WeChatMiniProgramResultStatus.getMsgByResultStatus("other"));
        // Keys follow insertion order, and the number 2 is written as 2.
        assertEquals("a=1&b=2", QueryStringBuilder.toQueryString(new JSONObject().put("a", "1").put("b", 2)));
        assertEquals("", QueryStringBuilder.toQueryString(new JSONObject()));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
        // Empty input gives an empty string, not the MD5 of empty input.
        assertEquals("", Md5Util.md5(""));
    }
}

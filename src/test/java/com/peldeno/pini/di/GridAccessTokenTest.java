/*
 * Checks how IntercomRepository's access-token flow handles gateway replies, using a proxy
 * ApiService that reads the client's public key from each request and answers with whatever the
 * current gateway function builds. Each test sets gateway and then calls token(), which makes a
 * fresh repository and collects the whole flow into a list, so every emitted result is compared.
 * The together latch can hold two token calls until both have reached the proxy. end() clears
 * IntercomManager's shared token and device state after every test.
 */
package com.peldeno.pini.di;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.peldeno.pini.intercomstate.IntercomManager;
import com.peldeno.pini.network.api.ApiService;
import com.peldeno.pini.network.api.CallResult;
import com.peldeno.pini.network.pojos.responses.accessToken.AccessTokenResponse;
import com.peldeno.pini.testing.AppTestRunner;

import java.lang.reflect.Proxy;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.crypto.Cipher;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The token call's rules (IntercomRepository.getAccessTokenFlow) against a gateway that answers each case with
 * what it needs, encrypted with the client key the request carries.
 */
@RunWith(AppTestRunner.class)
public class GridAccessTokenTest {
    /** The gateway's reply to a request carrying this client key. */
    private Function<PublicKey, String> gateway;
    /** When set, a request waits (up to 1 s) for this many requests to have arrived. */
    private CountDownLatch together = new CountDownLatch(0);

    /**
     * The handler ignores which ApiService method was called, so every call is answered as
     * fetchAccessToken: args[2] must be the hash, and the result is always a Success holding
     * whatever the gateway function returns.
     */
    private final ApiService api = (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(),
            new Class<?>[] {ApiService.class}, (proxy, method, args) -> {
                // fetchAccessToken(authorization, id, hash): hash is Base64 of the client's PEM public key
                String pem = new String(Base64.getMimeDecoder().decode((String) args[2]), UTF_8);
                // The regex strips the PEM armour lines, and the MIME decoder skips the line
                // breaks left inside, leaving the X.509 key bytes.
                PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
                        Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""))));
                // Counting down before waiting means that with a latch of 2 the first request
                // blocks until the second arrives, while the default latch of 0 lets await return
                // at once. The 1 s limit keeps a lone request from hanging, and await's false
                // result is ignored.
                together.countDown();
                together.await(1, TimeUnit.SECONDS);
                return new CallResult.Success<>(new Gson().fromJson(gateway.apply(key), AccessTokenResponse.class));
            });

    @After
    public void end() {
        // IntercomManager is a process-wide singleton, so a token or device list stored by one
        // test would otherwise be seen by the next.
        IntercomManager.INSTANCE.reset();
    }

    /**
     * PKCS#1 v1.5 encrypts a single block, so the plain text may be at most the key length in
     * bytes minus 11. Any failure surfaces as an IllegalStateException thrown from the gateway
     * function.
     */
    private static String encrypt(PublicKey key, String plain) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(rsa.doFinal(plain.getBytes(UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A null argument is written as a JSON null, which is how the tests send no device list.
     */
    private static String reply(String config, String devices) {
        JsonObject data = new JsonObject();
        data.addProperty("config", config);
        data.addProperty("devices", devices);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.add("data", data);
        return reply.toString();
    }

    /**
     * The token is spliced in unescaped, so it must not contain quotes or backslashes.
     */
    private static String config(String token) {
        return "{\"access_token\":\"" + token + "\",\"exp\":1,\"client_id\":\"c\"}";
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<CallResult<String>> token() throws InterruptedException {
        // runBlocking collects the flow to completion, so a list such as [Success("t1")] shows
        // both what was emitted and that nothing followed it. The raw Continuation cast lets a
        // Java lambda call the suspending toList.
        IntercomRepository repository = new IntercomRepository(RuntimeEnvironment.getApplication(), api);
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> FlowKt.toList(repository.getAccessTokenFlow(), new ArrayList<>(), (Continuation) continuation));
    }

    @Test
    public void aTokenOrDeviceListTheClientCannotReadFailsTheCallAndKeepsNothing() throws Exception {
        gateway = key -> reply(encrypt(key, ""), null);
        assertEquals(List.of(new CallResult.Failure(547, "Error - response from server decryption")), token());

        gateway = key -> reply(encrypt(key, "<html>"), null);
        // Here decryption succeeds but the text is not JSON, so the failure comes from parsing
        // instead.
        assertEquals(List.of(new CallResult.Failure(547, "Error - serialization failure")), token());

        // the device list encrypted with a key other than the client's
        PublicKey other = KeyPairGenerator.getInstance("RSA").genKeyPair().getPublic();
        // The config is readable but the device list is not, and the whole call still fails with
        // 547.
        gateway = key -> reply(encrypt(key, config("t1")), encrypt(other, "[\"0C1105000001\"]"));
        List<CallResult<String>> result = token();
        assertEquals(1, result.size());
        assertEquals(547, (int) ((CallResult.Failure) result.get(0)).getStatusCode());

        assertNull(IntercomManager.INSTANCE.getAccessToken());
    }

    @Test
    public void anUnreadableDeviceListKeepsThePreviousOne() throws Exception {
        gateway = key -> reply(encrypt(key, config("t1")), encrypt(key, "[\"0C1105000001\",\"0C1105000002\"]"));
        assertEquals(List.of(new CallResult.Success<>("t1")), token());

        // This device list decrypts to a bare string rather than a JSON array, so the token is
        // replaced while the two earlier ids stay.
        gateway = key -> reply(encrypt(key, config("t2")), encrypt(key, "0C1105000003"));
        assertEquals(List.of(new CallResult.Success<>("t2")), token());
        assertEquals("t2", IntercomManager.INSTANCE.getAccessToken());
        assertEquals(List.of("0C1105000001", "0C1105000002"), IntercomManager.INSTANCE.getDeviceIds());
    }

    @Test
    public void tokenCallsMadeAtOnceBothSucceed() throws Exception {
        // e.g. the main screen's subscription still running when the grid opens
        together = new CountDownLatch(2);
        gateway = key -> reply(encrypt(key, config("t")), null);
        // supplyAsync runs both collections on the common pool at the same time, and with the
        // latch of 2 neither proxy call returns until both are inside it.
        CompletableFuture<List<CallResult<String>>> first = CompletableFuture.supplyAsync(this::tokenUnchecked);
        CompletableFuture<List<CallResult<String>>> second = CompletableFuture.supplyAsync(this::tokenUnchecked);
        assertEquals(List.of(new CallResult.Success<>("t")), first.get(10, TimeUnit.SECONDS));
        assertEquals(List.of(new CallResult.Success<>("t")), second.get(10, TimeUnit.SECONDS));
    }

    /**
     * Wraps InterruptedException because a Supplier cannot throw checked exceptions.
     */
    private List<CallResult<String>> tokenUnchecked() {
        try {
            return token();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}

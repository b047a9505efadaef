package speedtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.welvador.activetest.holder.SpeedTestData;
import com.welvador.activetest.holder.SpeedTestResult;
import com.welvador.callback.CommonServiceBinder;
import com.welvador.feedback.holder.ActiveTestPerSecondCallBack;
import com.welvador.feedback.holder.CallbackResponseMessage;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.passivesdk.preferences.SdkPreferences;
import com.welvador.passivesdk.service.SdkLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import common.SharedState;
import config.ConfigUpdater;
import ipc.ServiceResponseListener;

/**
 * The active speed test against the speed-test server at the SDK's base URL: latency (GET
 * speedtest/ping), download (GET speedtest/download?bytes=) and upload (POST speedtest/upload),
 * measured chunk by chunk. Progress, per-phase values and the result go to the bound caller;
 * the averages are kept as the last speed test result.
 */
public class SpeedTestController {

    private static final String TAG = SpeedTestController.class.getSimpleName();
    /**
     * Test sizes: a 1 MiB download, and a 512 KiB upload written as 8 chunks of 64 KiB.
     * UPLOAD_BYTES must stay a multiple of CHUNK, or the last write overruns the fixed length.
     */
    private static final int DOWNLOAD_BYTES = 1024 * 1024;
    private static final int UPLOAD_BYTES = 512 * 1024;
    private static final int CHUNK = 64 * 1024;
    private static final int PINGS = 5;
    private static SpeedTestController instance;
    private final Context context;
    /**
     * Set by setPendingTest and cleared by startPendingTest or stop, so one request starts at most
     * one test.
     */
    private boolean pending;
    /**
     * Counts the stops; a test runs while the count is the one it started with.
     */
    private volatile int stops;

    private SpeedTestController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SpeedTestController getInstance(Context context) {
        if (instance == null) {
            instance = new SpeedTestController(context);
        }
        return instance;
    }

    public synchronized void setPendingTest() {
        pending = true;
    }

    public synchronized void startPendingTest() {
        if (!pending) {
            return;
        }
        pending = false;
        // The test runs while stops still equals this value; any later stop() makes checkStopped
        // throw.
        final int run = stops;
        // The test runs on its own thread, outside this object's lock.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runTest(run);
            }
        }, TAG).start();
    }

    public synchronized void stop() {
        pending = false;
        // The count is read by the test thread without the lock; volatile makes the increment
        // visible to it.
        stops++;
    }

    public SpeedTestData getLastResult() {
        // With no stored result this returns an empty SpeedTestData.
        String json = preferences().getString("LAST_RESULT", null);
        return json == null ? new SpeedTestData() : new Gson().fromJson(json, SpeedTestData.class);
    }

    private void runTest(int run) {
        ServiceResponseListener.ServiceResponseCallback callback = CommonServiceBinder.getInstance(context).getCallBackAidlInterface();
        String baseUrl = SdkPreferences.getInstance(context).getBaseUrl() + "speedtest/";
        long startedOn = System.currentTimeMillis();
        // Publishes the start time before any network call.
        SharedState.value = startedOn;
        try {
            callback.onSpeedTestStatus("STARTED", 0);
            double[] latency = latency(baseUrl + "ping", run);
            // Each phase reports only its own average; the other values are null.
            perSecond(callback, null, null, latency[2]);
            // Progress steps: 0, 25, 50, 75 and 100.
            callback.onSpeedTestStatus("LATENCY", 25);
            double[] download = download(baseUrl + "download?bytes=" + DOWNLOAD_BYTES, run);
            perSecond(callback, download[2], null, null);
            callback.onSpeedTestStatus("DOWNLOAD", 50);
            double[] upload = upload(baseUrl + "upload", run);
            perSecond(callback, null, upload[2], null);
            callback.onSpeedTestStatus("UPLOAD", 75);

            SpeedTestResult result = result(startedOn, latency, download, upload, baseUrl);
            SpeedTestData data = new SpeedTestData();
            data.setAvgDlRate(download[2]);
            data.setAvgUlRate(upload[2]);
            data.setTimestamp(startedOn);
            // Stored before COMPLETED is reported, so a caller reacting to it finds the new
            // result.
            preferences().edit().putString("LAST_RESULT", new Gson().toJson(data)).apply();
            callback.onSpeedTestStatus("COMPLETED", 100);
            callback.onResult(new Gson().toJson(result));
        } catch (Exception e) {
            SdkLogger.error(TAG, "Speed test ended : " + e.getMessage());
            CallbackResponseMessage message = new CallbackResponseMessage();
            // Any exception after a stop is reported as STOPPED, whatever its cause; otherwise it
            // is FAILED. Exceptions from the callback also land here.
            message.setStatus(run != stops ? "STOPPED" : "FAILED");
            message.setReason(run != stops ? "Speed test stopped" : "Speed test failed");
            message.setException(String.valueOf(e.getMessage()));
            callback.onResponse(new Gson().toJson(message));
        }
    }

    /**
     * Round-trip times in ms: min, max, average.
     */
    private double[] latency(String url, int run) throws IOException {
        // The minimum starts at Double.MAX_VALUE so the first ping sets it. The average adds ms /
        // PINGS each time: pings of 10, 20, 30, 40 and 50 ms give 30.
        double[] values = {Double.MAX_VALUE, 0, 0};
        for (int i = 0; i < PINGS; i++) {
            checkStopped(run);
            long start = System.nanoTime();
            // Each ping uses a new connection, so the time covers connect, response and body read.
            HttpURLConnection connection = open(url);
            consume(connection, null, run);
            double ms = (System.nanoTime() - start) / 1e6;
            values[0] = Math.min(values[0], ms);
            values[1] = Math.max(values[1], ms);
            values[2] += ms / PINGS;
        }
        return values;
    }

    /**
     * Rates in Mbps: min and max over the chunks, and the average over the whole transfer.
     */
    private double[] download(String url, int run) throws IOException {
        // A body with no bytes leaves the minimum at Double.MAX_VALUE and the maximum at 0.
        double[] rates = {Double.MAX_VALUE, 0, 0};
        HttpURLConnection connection = open(url);
        // openConnection does not connect yet; the timing starts before consume, which connects,
        // so it includes the connect and request time.
        long start = System.nanoTime();
        long total = consume(connection, rates, run);
        // The average is over the whole transfer: 1 MiB in 2 s is 8,388,608 bits / 2 s, about 4.19
        // Mbps.
        rates[2] = mbps(total, System.nanoTime() - start);
        return rates;
    }

    private double[] upload(String url, int run) throws IOException {
        double[] rates = {Double.MAX_VALUE, 0, 0};
        HttpURLConnection connection = open(url);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        // Fixed-length streaming sends the body without buffering it, so exactly UPLOAD_BYTES must
        // be written.
        connection.setFixedLengthStreamingMode(UPLOAD_BYTES);
        byte[] chunk = new byte[CHUNK];
        long start = System.nanoTime();
        try (OutputStream out = connection.getOutputStream()) {
            for (int sent = 0; sent < UPLOAD_BYTES; sent += CHUNK) {
                checkStopped(run);
                long chunkStart = System.nanoTime();
                out.write(chunk);
                out.flush();
                // The per-chunk time covers write and flush, which may finish once the data is
                // buffered locally.
                track(rates, CHUNK, System.nanoTime() - chunkStart);
            }
        }
        // Reading the response code waits for the server after the whole body is sent.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("Upload answered " + connection.getResponseCode());
        }
        consume(connection, null, run);
        // This average also includes the wait for the response and the read of its body.
        rates[2] = mbps(UPLOAD_BYTES, System.nanoTime() - start);
        return rates;
    }

    private long consume(HttpURLConnection connection, double[] rates, int run) throws IOException {
        // Only 200 passes; any other status, including other 2xx codes, throws with the path.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException(connection.getURL().getPath() + " answered " + connection.getResponseCode());
        }
        long total = 0;
        byte[] buffer = new byte[CHUNK];
        try (InputStream in = connection.getInputStream()) {
            while (true) {
                // Checked before each read; a read already blocked can still last up to the 30 s
                // read timeout.
                checkStopped(run);
                long chunkStart = System.nanoTime();
                int n = in.read(buffer);
                if (n == -1) {
                    break;
                }
                total += n;
                if (rates != null) {
                    track(rates, n, System.nanoTime() - chunkStart);
                }
            }
        }
        return total;
    }

    private void track(double[] rates, long bytes, long nanos) {
        // At least 1 ns, so a chunk read instantly cannot divide by zero.
        double rate = mbps(bytes, Math.max(nanos, 1));
        rates[0] = Math.min(rates[0], rate);
        rates[1] = Math.max(rates[1], rate);
    }

    private static double mbps(long bytes, long nanos) {
        // Bits over seconds, in millions: 65,536 bytes in 50 ms is 524,288 bits / 0.05 s, about
        // 10.49 Mbps.
        return bytes * 8 / (nanos / 1e9) / 1e6;
    }

    private void checkStopped(int run) throws IOException {
        if (run != stops) {
            throw new IOException("stopped");
        }
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 15 s to connect and 30 s for each read.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        return connection;
    }

    private void perSecond(ServiceResponseListener.ServiceResponseCallback callback, Double dl, Double ul, Double latency) {
        ActiveTestPerSecondCallBack value = new ActiveTestPerSecondCallBack();
        value.setDlValue(dl);
        value.setUlValue(ul);
        value.setLatency(latency);
        callback.onResultPerSecond(new Gson().toJson(value));
    }

    private SpeedTestResult result(long startedOn, double[] latency, double[] download, double[] upload, String hostUrl) {
        ConfigUpdater configUpdater = new ConfigUpdater(context);
        SdkNetworkParamHolder network = configUpdater.getNetworkParams(configUpdater.getNetworkType());
        SpeedTestResult result = new SpeedTestResult();
        result.setTestStartedOn(startedOn);
        // Formatted in the device's default time zone; Locale.US keeps the digits ASCII.
        result.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(startedOn)));
        result.setActiveTestType("Quick Test");
        result.setNetworkType(network.getNetworkType());
        result.setOperatorName(network.getOperatorName());
        result.setMcc(network.getMcc());
        result.setMnc(network.getMnc());
        result.setMinLatency(latency[0]);
        result.setMaxLatency(latency[1]);
        result.setAvgLatency(latency[2]);
        result.setMinDlRate(download[0]);
        result.setMaxDlRate(download[1]);
        result.setAvgDlRate(download[2]);
        result.setMinUlRate(upload[0]);
        result.setMaxUlRate(upload[1]);
        result.setAvgUlRate(upload[2]);
        result.setMake(Build.MANUFACTURER);
        result.setModel(Build.MODEL);
        result.setDeviceOS("Android " + Build.VERSION.RELEASE);
        result.setHostUrl(hostUrl);
        return result;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("PassiveSdk_SpeedTest", Context.MODE_PRIVATE);
    }
}

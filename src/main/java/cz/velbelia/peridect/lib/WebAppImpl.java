/*
 * Sends HTTP GET and multipart POST requests to one configured host through Apache HttpClient,
 * using preemptive basic authentication and, when a device key is set, an extra signed rtu-auth
 * header. setTarget must run first, because it builds the host, client, context and signing key
 * that every request uses. appQuery, getFile and sendFile build a request and pass it to
 * performRequest. performRequest runs one request at a time under a one-permit semaphore, streams
 * 2xx bodies (gunzipped when marked gzip) to the caller's processor while firing progress events,
 * and turns status codes into exceptions and online/mode events. cancelRequest aborts whichever
 * request currently holds the permit.
 */
package cz.velbelia.peridect.lib;

import cz.velbelia.lib.crypto.SiezaAuth;
import cz.velbelia.lib.crypto.SiezaAuthData;
import cz.velbelia.lib.crypto.SiezaKeyDerivation;
import cz.velbelia.lib.crypto.SiezaKeyProvider;
import cz.velbelia.lib.io.DataInputStreamProcessor;
import cz.velbelia.peridect.config.values.enums.DeviceMode;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Client for the web interface of PeriDect device with basic authentication
 * and download of the gzipped content
 */
public final class WebAppImpl extends WebApp {

    /**
     * Host, port and scheme from setTarget, passed to every execute call so request paths stay
     * relative; null until setTarget and after disconnect.
     */
    private HttpHost target = null;
    private CloseableHttpClient httpClient = null;
    private CredentialsProvider httpCredentialsProvider;
    /**
     * Ten seconds, used for connecting, leasing a pooled connection, socket reads and waiting on
     * connectionSemaphore.
     */
    private static final int TIMEOUT_MILLIS = 10_000;
    /**
     * One fair permit: at most one request runs at a time, and waiting callers get it in arrival
     * order.
     */
    private final Semaphore connectionSemaphore;
    /**
     * Holds the auth cache that sends basic credentials preemptively; setTarget rebuilds it.
     */
    private HttpClientContext httpContext;
    /**
     * Request that currently holds the permit, or null; written under the permit and read without
     * it by cancelRequest.
     */
    private HttpRequestBase httpRequest;
    private byte[] rtuKey;
    /**
     * Signing key derived in setTarget from rtuKey; while it is non-null, each request gets an
     * rtu-auth header.
     */
    private byte[] commKey = null;

    public WebAppImpl() {
        this.httpClient = null;
        connectionSemaphore = new Semaphore(1, true);
    }
    
    @Override
    public void cancelRequest(){
        // Read once, as the running request may clear the field meanwhile.
        HttpRequestBase request = httpRequest;
        if (request!=null){
            // Aborting makes a blocked execute or body read fail with an IOException inside
            // performRequest, which then takes its normal failure path and returns the permit.
            request.abort();
            request.releaseConnection();
        }
    }
    
    /**
     * Counts bytes as they pass and reports progress to webApp's listeners. Only the single-byte
     * read is overridden, so bulk reads fall back to InputStream's per-byte loop and every byte is
     * counted.
     */
    private class InputStreamDecorator extends InputStream{

        final long count;
        int counter;
        int lastProgress;
        final InputStream is;
        final WebApp webApp;
        final int step;
        
        public InputStreamDecorator(InputStream is, long count, WebApp webApp){
            this.is = is;
            this.count = count;
            this.webApp = webApp;
            counter = -1;
            lastProgress = 0;
            // Fires roughly every tenth of the length. Example: Content-Length 1000 gives step
            // 100; counter starts at -1, so positions 101, 202, 303 and so on are fired. A length
            // of -1 (unknown) or below 10 gives step 0 and turns position updates off.
            step = (int) (count/10);
            // The length event carries Content-Length (-1 when the server sent none), followed by
            // an initial position of -1.
            webApp.fireProgressLenChange((int)this.count);
            webApp.fireProgressPosChange(counter);
        }
        
        @Override
        public int read() throws IOException {
            // The counter advances on every call, including the last one that returns -1 at end of
            // stream.
            int c = is.read();
            if (step>0) {
                counter++;
                if (lastProgress+step<counter) {
                    lastProgress=counter;
                    webApp.fireProgressPosChange(counter);
                }
            }
            return c;
        }
        
    }
    
    /**
     * Runs one request under the permit and returns its status code. 304, 404 and 500 become
     * NotModifiedException, FileNotFoundException and InternalServerErrorException after the
     * permit is released, and other 3xx codes are returned unchanged. Any other code, and any
     * transport or processor error, is logged, reported as offline with mode UNDEFINED, and
     * rethrown.
     */
    protected int performRequest(HttpRequestBase request, DataInputStreamProcessor dataIn) 
            throws IOException, InterruptedException, TimeoutException, NotModifiedException, InternalServerErrorException {
        IOException exception = null;
        // Acquired outside the try, so a timeout throws before anything needs releasing, and the
        // finally block never returns a permit that was not taken.
        acquireConnection(request);
        // Reset first so that a failure before any response leaves 0 rather than the previous
        // request's code.
        responseCode = 0;
        try {
            if (commKey!=null){
                SiezaAuth siezaAuth = new SiezaAuth(commKey);
                Date created = new Date();
                // The signing time is the local clock shifted by getTimeOffset() milliseconds.
                created.setTime(created.getTime()+getTimeOffset());
                SiezaAuthData siezaAuthData;
                // A GET is signed over an empty body. Any other request is cast to HttpPost, and
                // its entity is written into memory so the exact body bytes are signed.
                if (request instanceof HttpGet){
                    siezaAuthData = siezaAuth.getAuthData(request.getMethod(), request.getURI().toString(), new byte[0], created);
                }else{
                    HttpPost post = (HttpPost) request;
                    ByteArrayOutputStream outstream = new ByteArrayOutputStream();
                    post.getEntity().writeTo(outstream);
                    outstream.flush();
                    byte [] body = outstream.toByteArray();
                    siezaAuthData = siezaAuth.getAuthData(request.getMethod(), request.getURI().toString(), body, created);
                }
                request.addHeader("rtu-auth", siezaAuthData.toString());
            }
            try (CloseableHttpResponse response = httpClient.execute(target, request, httpContext)) {
                responseCode = response.getStatusLine().getStatusCode();
                // 1xx codes are treated as failures.
                if (responseCode < 200) {
                    throw new IOException("Unknown error");
                }
                if (responseCode>=200 && responseCode<300){
                    HttpEntity entity = response.getEntity();
                    // The counter sits below the gzip stream, so progress counts compressed bytes
                    // against Content-Length.
                    InputStream is = new InputStreamDecorator(entity.getContent(), entity.getContentLength(), this);
                    Header h = entity.getContentEncoding();
                    // Only the exact, case-sensitive value gzip turns on decompression.
                    if (h!=null && h.getValue().equals("gzip")) {
                        is = new GZIPInputStream(is);
                    }
                    DataInputStream s = new DataInputStream(is);
                    if (dataIn != null) {
                        try {
                            dataIn.readFrom(s);
                        } catch (Exception ex) {
                            // A processor failure is wrapped so it takes the same logging, offline
                            // and rethrow path as a network error.
                            throw new IOException(ex);
                        }
                    }
                    // Drains whatever the processor left unread, or the whole body when dataIn is
                    // null, so the connection can be reused.
                    EntityUtils.consume(entity);
                }else if ((responseCode>=300 && responseCode<400) || responseCode==500 || responseCode==404){
                    //handled after the connection is released
                }else{
                    // Covers 401, 403 and every other code not handled above; a 401 also triggers
                    // the login-required mode below.
                    throw new IOException("Unable to connect");
                }
            }
        } catch (IOException ex) {
            System.err.println("Unable to open " + request.getRequestLine().getUri());
            exception = ex;
            Logger.getLogger(WebAppImpl.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Runs on every path once the permit is held: reset readies the request object, and
            // releaseConnection clears httpRequest and returns the permit.
            request.reset();
            releaseConnection();
        }
        // A 401 reports the login-required message key with mode UNDEFINED; all events fire only
        // after the permit has been released.
        if (responseCode==401){
            fireModeChange("MainWindow.loginRequired",DeviceMode.UNDEFINED);
        }
        // On failure, the device is reported offline and the mode message is the login-required
        // key for a 401 and empty otherwise; then the saved exception is rethrown.
        if (exception!=null){
            fireOnlineChange(false);
            if (responseCode==401){
                fireModeChange("MainWindow.loginRequired",DeviceMode.UNDEFINED);
            }else{
                fireModeChange("",DeviceMode.UNDEFINED);
            }
            throw exception;
        }
        // Example: a 302 passes all three checks and is returned as 302, while a 304 is thrown.
        if (responseCode==304) throw new NotModifiedException();
        if (responseCode==404) throw new FileNotFoundException(request.getRequestLine().getUri());
        if (responseCode==500) throw new InternalServerErrorException();
        return responseCode;
    }
    
    /**
     * Uploads data as a multipart POST with one part named attachment, file name config.bin and
     * type application/octet-stream; the response body is not read.
     */
    @Override
    protected int sendFile(String path, byte[] data) 
            throws IOException, InterruptedException, TimeoutException, NotModifiedException, InternalServerErrorException {
        HttpPost httpPost = new HttpPost(path);
        ByteArrayBody body = new ByteArrayBody(data, ContentType.APPLICATION_OCTET_STREAM, "config.bin");
        HttpEntity entity = MultipartEntityBuilder.create().addPart("attachment", body).build();
        httpPost.setEntity(entity);
        return performRequest(httpPost, null);
    }
    
    /**
     * Builds a GET for cmd and appends dataOut in Base64 as the whole query string. Example: cmd
     * /q with dataOut {1, 2, 3} becomes /q?AQID; a null dataOut sends cmd unchanged.
     */
    @Override
    protected int appQuery(String cmd, byte[] dataOut, DataInputStreamProcessor dataIn) 
            throws IOException, InterruptedException, TimeoutException, NotModifiedException, InternalServerErrorException{
        if (dataOut!=null) cmd = cmd + "?" + Base64.encodeBase64String(dataOut);
        HttpGet httpGet = new HttpGet(cmd);
        return performRequest(httpGet, dataIn);
    }
    
    /**
     * Drops the target and credentials, closes the client and reports offline with mode UNDEFINED;
     * a close failure is only logged. rtuKey, commKey and httpContext are left as they are.
     */
    @Override
    public void disconnect(){
        target = null;
        httpCredentialsProvider = null;
        try{
            if (httpClient != null) httpClient.close();
        }catch (IOException ex) {
            Logger.getLogger(WebAppImpl.class.getName()).log(Level.SEVERE, null, ex);
        }
        httpClient = null;
        fireOnlineChange(false);
        fireModeChange("",DeviceMode.UNDEFINED);
    }

    /**
     * A plain GET of filename with no query, sent through appQuery.
     */
    @Override
    public int getFile(String filename, DataInputStreamProcessor dataIn) 
            throws IOException, InterruptedException, TimeoutException, NotModifiedException, InternalServerErrorException {
        return appQuery(filename, null, dataIn);
    }

    /**
     * Reads back the password that setTarget stored under AuthScope.ANY; null before setTarget or
     * after disconnect.
     */
    @Override
    public String getPassword() {
        if (httpCredentialsProvider != null) {
            return httpCredentialsProvider.getCredentials(AuthScope.ANY).getPassword();
        } else {
            return null;
        }
    }

    /**
     * Same lookup as getPassword, returning the user name.
     */
    @Override
    public String getUsername() {
        if (httpCredentialsProvider != null) {
            return httpCredentialsProvider.getCredentials(AuthScope.ANY).getUserPrincipal().getName();
        } else {
            return null;
        }
    }
    
    @Override
    public byte[] getRtuKey() {
        return rtuKey;
    }
    
    /**
     * Replaces the whole connection setup. It closes any old client, keeps the key only if it has
     * KEY_LENGTH bytes, derives commKey from that key and the provider's brand value, and builds
     * new credentials, timeouts, auth cache and client. this.target must be assigned before the
     * auth cache entry is keyed on it.
     */
    @Override
    public void setTarget(URL target, String username, String password, byte[] rtuKey) {
        int port = target.getPort();
        if (port < 0) {
            port = target.getDefaultPort();
        }
        this.target = new HttpHost(target.getHost(), port, target.getProtocol());
        if (httpClient != null) {
            try {
                httpClient.close();
            } catch (IOException ex) {
                Logger.getLogger(WebAppImpl.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Null credentials become empty strings, so a basic header is still sent.
        if (username==null) username = "";
        if (password==null) password = "";
        // A key of the wrong length is logged and dropped rather than thrown, which leaves
        // requests unsigned.
        if (rtuKey!=null && rtuKey.length!=SiezaKeyProvider.KEY_LENGTH){
            this.rtuKey = null;
            Logger.getLogger(WebAppImpl.class.getName()).log(Level.SEVERE, "Incorrect key length");
        }else{
            this.rtuKey = rtuKey;
        }
        if (this.rtuKey != null){
            try {
                commKey = SiezaKeyDerivation.deriveRtuBrandKey(SiezaKeyProvider.getInstance().getValueAsString("brand"), this.rtuKey);
            } catch (IOException ex) {
                // A failed derivation also leaves requests unsigned.
                commKey = null;
                Logger.getLogger(WebAppImpl.class.getName()).log(Level.SEVERE, null, ex);
            }
        }else{
            commKey = null;
        }
        httpCredentialsProvider = new BasicCredentialsProvider();
        httpCredentialsProvider.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(username, password));
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(TIMEOUT_MILLIS)
                .setConnectionRequestTimeout(TIMEOUT_MILLIS)
                .setSocketTimeout(TIMEOUT_MILLIS)
                .build();
        // Caching a BasicScheme for the target makes the client send credentials with the first
        // request instead of waiting for a 401 challenge.
        final AuthCache authCache = new BasicAuthCache();
        authCache.put(this.target, new BasicScheme());
        this.httpContext = HttpClientContext.create();
        this.httpContext.setAuthCache(authCache);
        this.httpClient = HttpClients.custom()
                .setDefaultCredentialsProvider(httpCredentialsProvider)
                .setDefaultRequestConfig(requestConfig)
                .build();
    }

    @Override
    public URL getTarget() {
        try{
            // Returns null without a target or if the target cannot be turned into a URL.
            return target == null ? null : new URL(target.toURI());
        }catch(MalformedURLException ex){
            Logger.getLogger(WebAppImpl.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
    
    /**
     * Waits up to ten seconds for the single permit, then records the request so cancelRequest can
     * reach it; the caller must call releaseConnection exactly once after this returns.
     */
    private void acquireConnection (HttpRequestBase request)
            throws InterruptedException, TimeoutException {
        if (connectionSemaphore.tryAcquire(TIMEOUT_MILLIS,TimeUnit.MILLISECONDS)){
            httpRequest = request;
            return;
        }else{
            throw new TimeoutException("HTTP Connection resource busy");
        }
    }
        
    /**
     * Must only follow a successful acquireConnection, because it dereferences httpRequest and
     * returns a permit.
     */
    private void releaseConnection(){
        httpRequest.releaseConnection();
        httpRequest = null;
        connectionSemaphore.release();
    }

}

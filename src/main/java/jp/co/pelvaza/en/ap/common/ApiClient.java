/*
 * Sends form bodies to endpoints under the session's base URL and turns the text replies into
 * result objects through ConvertLogic. Each public call builds a path under /en-uw/v1 and attaches
 * the stored cookie; a few also add the stored CSRF token. They then go through postWithCookie, or
 * straight to send for the single GET. send opens an HTTP or HTTPS connection by the URL's scheme,
 * follows at most one 301, 302 or 303 redirect by hand, and reads the whole body as UTF-8. It
 * accepts the body only when the content type is exactly JSON in UTF-8 or the body holds a success
 * marker; otherwise checkErrors maps marker strings in the body, and send maps network failures,
 * to ENinshoAgentApException types.
 */
package jp.co.pelvaza.en.ap.common;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import jp.co.pelvaza.en.ap.common.dto.ENBW000101010WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW000101070WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW010101030WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW010101041WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW020101030WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW020101040WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW030101030WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW030101060WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW030101070WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW050101010WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW050101011WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW050101020WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW050101030WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW050101040WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW060101020WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW060101030WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW060101050WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW060101060WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW060101070WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW070101020WebOutDto;
import jp.co.pelvaza.en.ap.error.ENinshoAgentApException;
import jp.co.pelvaza.en.ap.error.ENinshoAgentApExceptionType;
import jp.co.pelvaza.en.ap.logic.ConvertLogic;
import jp.co.pelvaza.en.ap.model.SessionInfo;

public class ApiClient {
    /**
     * The constructor fills this separate SessionInfo with the caller's three values instead of
     * keeping the caller's object, and nothing in this class changes them afterwards.
     */
    private SessionInfo sessionInfo = new SessionInfo();

    /**
     * session must be non-null. Its cookie, token and base URL are read only here, so a client
     * built before the caller's session changes keeps the values it saw at construction.
     */
    public ApiClient(SessionInfo session) {
        this.sessionInfo.setCookie(session.getCookie());
        this.sessionInfo.setCsrfToken(session.getCsrfToken());
        this.sessionInfo.setBaseUrl(session.getBaseUrl());
    }

    /**
     * url must be absolute. A null cookie leaves the Cookie header off, and the raw reply text is
     * returned unparsed, subject to the same acceptance rules in send.
     */
    public String post(String body, String url) {
        return postWithCookie(body, url, null);
    }

    /**
     * The only fetch that builds its own body: a single _csrf form field holding the stored token
     * as stored, sent with the stored cookie.
     */
    public ENBW020101040WebOutDto fetchENBW020101040() {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW020101040";
        String jsonString = postWithCookie("_csrf=" + this.sessionInfo.getCsrfToken(), url, this.sessionInfo.getCookie());
        // A new ConvertLogic is made for every call; the text accepted by send is handed to parse
        // with the target class.
        return new ConvertLogic().parse(ENBW020101040WebOutDto.class, jsonString);
    }

    /**
     * param is sent as the complete form body, so the caller must supply any _csrf field and any
     * URL encoding itself; the same holds for every fetch below that takes a param.
     */
    public ENBW000101010WebOutDto fetchENBW000101010(String param) {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW000101010";
        String jsonString = postWithCookie(param, url, this.sessionInfo.getCookie());
        return new ConvertLogic().parse(ENBW000101010WebOutDto.class, jsonString);
    }

    /**
     * cae is appended to the body as given, after the stored token. The reply is discarded, but a
     * rejected reply still surfaces as an ENinshoAgentApException from send.
     */
    public void submitCae(String cae) {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW000101030";
        postWithCookie("_csrf=" + this.sessionInfo.getCsrfToken() + "&cae=" + cae, url, this.sessionInfo.getCookie());
    }

    public ENBW000101070WebOutDto fetchENBW000101070(String param) {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW000101070";
        String jsonString = postWithCookie(param, url, this.sessionInfo.getCookie());
        return new ConvertLogic().parse(ENBW000101070WebOutDto.class, jsonString);
    }

    public ENBW010101030WebOutDto fetchENBW010101030(String param) {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW010101030";
        String jsonString = postWithCookie(param, url, this.sessionInfo.getCookie());
        return new ConvertLogic().parse(ENBW010101030WebOutDto.class, jsonString);
    }

    public ENBW010101041WebOutDto fetchENBW010101041(String param) {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW010101041";
        String jsonString = postWithCookie(param, url, this.sessionInfo.getCookie());
        return new ConvertLogic().parse(ENBW010101041WebOutDto.class, jsonString);
    }

    public ENBW020101030WebOutDto fetchENBW020101030(String param) {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW020101030";
        String jsonString = postWithCookie(param, url, this.sessionInfo.getCookie());
        return new ConvertLogic().parse(ENBW020101030WebOutDto.class, jsonString);
    }

    public ENBW030101030WebOutDto fetchENBW030101030(String param) {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW030101030";
        String jsonString = postWithCookie(param, url, this.sessionInfo.getCookie());
        return new ConvertLogic().parse(ENBW030101030WebOutDto.class, jsonString);
    }

    public ENBW030101060WebOutDto fetchENBW030101060(String param) {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW030101060";
        String jsonString = postWithCookie(param, url, this.sessionInfo.getCookie());
        return new ConvertLogic().parse(ENBW030101060WebOutDto.class, jsonString);
    }

    public ENBW030101070WebOutDto fetchENBW030101070(String param) {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW030101070";
        String jsonString = postWithCookie(param, url, this.sessionInfo.getCookie());
        return new ConvertLogic().parse(ENBW030101070WebOutDto.class, jsonString);
    }

    public ENBW050101010WebOutDto fetchENBW050101010(String param) {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW050101010";
        String jsonString = postWithCookie(param, url, this.sessionInfo.getCookie());
        return new ConvertLogic().parse(ENBW050101010WebOutDto.class, jsonString);
    }

    public ENBW050101011WebOutDto fetchENBW050101011(String param) {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW050101011";
        String jsonString = postWithCookie(param, url, this.sessionInfo.getCookie());
        return new ConvertLogic().parse(ENBW050101011WebOutDto.class, jsonString);
    }

    public ENBW050101020WebOutDto fetchENBW050101020(String param) {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW050101020";
        String jsonString = postWithCookie(param, url, this.sessionInfo.getCookie());
        return new ConvertLogic().parse(ENBW050101020WebOutDto.class, jsonString);
    }

    public ENBW050101030WebOutDto fetchENBW050101030(String param) {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW050101030";
        String jsonString = postWithCookie(param, url, this.sessionInfo.getCookie());
        return new ConvertLogic().parse(ENBW050101030WebOutDto.class, jsonString);
    }

    public ENBW050101040WebOutDto fetchENBW050101040(String param) {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW050101040";
        String jsonString = postWithCookie(param, url, this.sessionInfo.getCookie());
        return new ConvertLogic().parse(ENBW050101040WebOutDto.class, jsonString);
    }

    public ENBW060101020WebOutDto fetchENBW060101020(String param) {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW060101020";
        String jsonString = postWithCookie(param, url, this.sessionInfo.getCookie());
        return new ConvertLogic().parse(ENBW060101020WebOutDto.class, jsonString);
    }

    public ENBW060101030WebOutDto fetchENBW060101030(String param) {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW060101030";
        String jsonString = postWithCookie(param, url, this.sessionInfo.getCookie());
        return new ConvertLogic().parse(ENBW060101030WebOutDto.class, jsonString);
    }

    public ENBW060101050WebOutDto fetchENBW060101050(String param) {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW060101050";
        String jsonString = postWithCookie(param, url, this.sessionInfo.getCookie());
        return new ConvertLogic().parse(ENBW060101050WebOutDto.class, jsonString);
    }

    public ENBW060101060WebOutDto fetchENBW060101060(String param) {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW060101060";
        String jsonString = postWithCookie(param, url, this.sessionInfo.getCookie());
        return new ConvertLogic().parse(ENBW060101060WebOutDto.class, jsonString);
    }

    public ENBW060101070WebOutDto fetchENBW060101070(String param) {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW060101070";
        String jsonString = postWithCookie(param, url, this.sessionInfo.getCookie());
        return new ConvertLogic().parse(ENBW060101070WebOutDto.class, jsonString);
    }

    public ENBW070101020WebOutDto fetchENBW070101020(String param) {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW070101020";
        String jsonString = postWithCookie(param, url, this.sessionInfo.getCookie());
        return new ConvertLogic().parse(ENBW070101020WebOutDto.class, jsonString);
    }

    /**
     * Same body shape as submitCae but posted to a different endpoint, with a fixed cae value in
     * place of a caller-supplied one; the reply is ignored.
     */
    public void cancelCae() {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW000101020";
        postWithCookie("_csrf=" + this.sessionInfo.getCsrfToken() + "&cae=ENBA99999999999999", url, this.sessionInfo.getCookie());
    }

    private boolean isHttps(String url) {
        if (url.startsWith("http://")) {
            return false;
        }
        if (!url.startsWith("https://")) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }
        return true;
    }

    /**
     * Reached only after send has rejected a reply. It throws the exception type paired with the
     * first marker found in the order checked below: the third pattern, then the fifth, first,
     * second, sixth, fourth, seventh and eighth. A body holding several markers therefore gets the
     * type of the earliest in that order, and if none is found the method returns normally.
     */
    private void checkErrors(String result) {
        Pattern pte1 = Pattern.compile("syserr111111111111");
        Pattern pte2 = Pattern.compile("syserr222222222222");
        Pattern pte3 = Pattern.compile("syserr333333333333");
        Pattern pte4 = Pattern.compile("syserr444444444444");
        Pattern pte5 = Pattern.compile("syserr555555555555");
        Pattern pte6 = Pattern.compile("syserr666666666666");
        Pattern pte7 = Pattern.compile("syserr777777777777");
        Pattern pte8 = Pattern.compile("syserr888888888888");
        // The patterns contain no regex metacharacters, so each find is a plain substring search
        // anywhere in the body.
        Matcher position = pte3.matcher(result);
        if (position.find()) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE020001);
        }
        Matcher position2 = pte5.matcher(result);
        if (position2.find()) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030008);
        }
        Matcher position3 = pte1.matcher(result);
        if (position3.find()) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE040002);
        }
        Matcher position4 = pte2.matcher(result);
        if (position4.find()) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030006);
        }
        Matcher position5 = pte6.matcher(result);
        if (position5.find()) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE040001);
        }
        Matcher position6 = pte4.matcher(result);
        if (position6.find()) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030007);
        }
        Matcher position7 = pte7.matcher(result);
        if (position7.find()) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030009);
        }
        Matcher position8 = pte8.matcher(result);
        if (position8.find()) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW040010);
        }
    }

    /**
     * The only GET call: it sends no body and returns the raw reply text without parsing, still
     * subject to the acceptance rules in send.
     */
    public String fetchENBW000101041() {
        String url = this.sessionInfo.getBaseUrl() + "/en-uw/v1/ENBW000101041";
        return send(null, url, this.sessionInfo.getCookie(), "GET");
    }

    /**
     * A null cookie leaves the Cookie header off. param becomes the POST body and must be
     * non-null.
     */
    private String postWithCookie(String param, String url, String cookie) {
        return send(param, url, cookie, "POST");
    }

    /**
     * Returns the whole reply as one string with the line breaks removed. method must be "GET" or
     * "POST", and only POST writes param. Every failure path ends in an ENinshoAgentApException.
     */
    private String send(String param, String url, String cookie, String method) {
        StringBuilder result = new StringBuilder();
        URL connectUrl;
        int responseCode;
        try {
            // A malformed URL fails here, before any connection is opened, and maps to AE030002.
            connectUrl = new URL(url);
            // Starting at 200 gives the FileNotFoundException handler a value to test even when
            // the failure comes before any code is read.
            responseCode = 200;
        } catch (MalformedURLException e) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030002);
        }
        try {
            String contentType;
            // The two branches differ only in the connection class, so a change to headers,
            // timeouts or redirect handling must be made in both.
            if (isHttps(url)) {
                HttpsURLConnection connection = (HttpsURLConnection) connectUrl.openConnection();
                if (cookie != null) {
                    connection.setRequestProperty("Cookie", cookie);
                }
                connection.setRequestMethod(method);
                // Automatic redirects are off so the code below controls which cookies the
                // redirected request carries.
                connection.setInstanceFollowRedirects(false);
                // 70000 ms for connecting and for each read; a timeout in either surfaces as
                // SocketTimeoutException and maps to AW010002.
                connection.setConnectTimeout(70000);
                connection.setReadTimeout(70000);
                // writeBytes keeps only the low eight bits of each char, so param should be ASCII
                // text such as URL-encoded form data.
                if (method.equals("POST")) {
                    connection.setDoOutput(true);
                    DataOutputStream ds = new DataOutputStream(connection.getOutputStream());
                    ds.writeBytes(param);
                }
                // Reading the response code sends the request, together with any body written
                // above.
                responseCode = connection.getResponseCode();
                // Follow a single redirect by hand, carrying over the cookies that were set
                if (responseCode != 200 && (responseCode == 302 || responseCode == 301 || responseCode == 303)) {
                    // All Set-Cookie values are joined with ";" as received into one Cookie
                    // header. For example, ["a=1; Path=/", "b=2"] becomes "a=1; Path=/;b=2". The
                    // cookie argument is not carried to the new location.
                    List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
                    StringBuilder redirectCookie = new StringBuilder();
                    if (cookies != null) {
                        for (String c : cookies) {
                            redirectCookie.append(c);
                            redirectCookie.append(";");
                        }
                        // Drops the trailing ";" after the last value. When no Set-Cookie header
                        // arrived, the Cookie header is sent empty.
                        if (redirectCookie.length() > 0) {
                            redirectCookie.deleteCharAt(redirectCookie.length() - 1);
                        }
                    }
                    // Location is used as given, so it must be absolute. The redirected request is
                    // always a bodiless GET, and its own code is not followed, so a second
                    // redirect is read as the final reply.
                    String location = connection.getHeaderField("Location");
                    connection = (HttpsURLConnection) new URL(location).openConnection();
                    connection.setRequestProperty("Cookie", redirectCookie.toString());
                    connection.setRequestMethod("GET");
                    connection.setInstanceFollowRedirects(false);
                    connection.setConnectTimeout(70000);
                    connection.setReadTimeout(70000);
                    responseCode = connection.getResponseCode();
                }
                // An error status makes getInputStream throw, for example FileNotFoundException
                // for a 404; the handlers below map these.
                InputStream is = connection.getInputStream();
                // Taken from the final response, after any redirect, and compared later as an
                // exact string.
                contentType = connection.getContentType();
                BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                // readLine drops line terminators, so a multi-line body comes back as the lines
                // run together.
                while (true) {
                    String inputLine = in.readLine();
                    if (inputLine == null) {
                        break;
                    }
                    result.append(inputLine);
                }
                in.close();
            } else {
                HttpURLConnection connection = (HttpURLConnection) connectUrl.openConnection();
                if (cookie != null) {
                    connection.setRequestProperty("Cookie", cookie);
                }
                connection.setRequestMethod(method);
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(70000);
                connection.setReadTimeout(70000);
                if (method.equals("POST")) {
                    connection.setDoOutput(true);
                    DataOutputStream ds = new DataOutputStream(connection.getOutputStream());
                    ds.writeBytes(param);
                }
                responseCode = connection.getResponseCode();
                // Follow a single redirect by hand, carrying over the cookies that were set
                if (responseCode != 200 && (responseCode == 302 || responseCode == 301 || responseCode == 303)) {
                    List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
                    StringBuilder redirectCookie = new StringBuilder();
                    if (cookies != null) {
                        for (String c : cookies) {
                            redirectCookie.append(c);
                            redirectCookie.append(";");
                        }
                        if (redirectCookie.length() > 0) {
                            redirectCookie.deleteCharAt(redirectCookie.length() - 1);
                        }
                    }
                    String location = connection.getHeaderField("Location");
                    connection = (HttpURLConnection) new URL(location).openConnection();
                    connection.setRequestProperty("Cookie", redirectCookie.toString());
                    connection.setRequestMethod("GET");
                    connection.setInstanceFollowRedirects(false);
                    connection.setConnectTimeout(70000);
                    connection.setReadTimeout(70000);
                    responseCode = connection.getResponseCode();
                }
                InputStream is = connection.getInputStream();
                contentType = connection.getContentType();
                BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                while (true) {
                    String inputLine = in.readLine();
                    if (inputLine == null) {
                        break;
                    }
                    result.append(inputLine);
                }
                in.close();
            }
            // The JSON test runs first, so a JSON reply is returned even if it contains error
            // markers. The match is exact and case-sensitive: "application/json; charset=UTF-8"
            // with a space falls through to the marker checks.
            Pattern stsok = Pattern.compile("stsok000000000000");
            if ("application/json;charset=UTF-8".equals(contentType)) {
                String value = result.toString();
                return value;
            }
            // For any other content type, the success marker anywhere in the body is enough to
            // accept it.
            if (stsok.matcher(result.toString()).find()) {
                String value2 = result.toString();
                return value2;
            }
            // checkErrors throws for a known error marker; if it returns, the reply is rejected
            // with AE030008.
            checkErrors(result.toString());
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030008);
        } catch (SocketTimeoutException e) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW010002);
        } catch (UnknownHostException | ConnectException | NoRouteToHostException e) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW010001);
        } catch (FileNotFoundException e) {
            // responseCode holds the last code read, after any redirect. A 404 maps to AE030003
            // and any other code reaching here to AE030008.
            if (responseCode == 404) {
                throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030003);
            }
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030008);
        } catch (IOException e) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030004);
        }
    }
}

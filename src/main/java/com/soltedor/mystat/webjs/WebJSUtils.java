/*
 * Bridges page JavaScript to the app and decides which pages may call each bridge API.
 * loadWhiteDomains downloads, on a background thread, an encrypted list of domain patterns with
 * levels, and stores it in the static domainLevels and domains. isLevelAllowed maps a page URL's
 * host to one of those patterns with resolveSelectKey. It then compares that pattern's level with
 * the level JSsdkConfig gives the calling bridge method. Intermediate results go through shared
 * fields in StatConst. Results return to the page as "javascript:" URLs posted to the view's
 * thread.
 */
package com.soltedor.mystat.webjs;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.soltedor.mystat.JStatHttpUtils;
import com.soltedor.mystat.StatConst;
import com.soltedor.mystat.listener.OnKVListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebJSUtils {

  /**
   * Maps each domain pattern to its integer level. isLevelAllowed reads it using the pattern that
   * resolveSelectKey picks.
   */
  public static Map<String, Integer> domainLevels = new HashMap<>();
  /**
   * Holds the same patterns as domainLevels' keys, in insertion order and without duplicates from
   * the download. resolveSelectKey matches against this list, not against the map.
   */
  public static List<String> domains = new ArrayList<>();
  private static JStatHttpUtils httpUtils = new JStatHttpUtils();
  /**
   * Set only after a decrypted whitelist has been stored. From then on loadWhiteDomains answers a
   * listener without fetching again.
   */
  public static boolean loaded = false;

  /**
   * aes解密
   * @param data
   * @param key
   * @param iv
   * @return
   */
  public static String decryptAes(String data, String key, String iv) {
    // Stores the key and IV in StatConst before decrypting, so they are kept even if decryption
    // fails. The UTF-8 bytes of the key must be 16, 24 or 32 long and those of the IV 16 long, or
    // init throws. data is Base64 text. Any failure is printed and null is returned. The plaintext
    // is decoded with the platform default charset.
    StatConst.k = key;
    StatConst.iv = iv;
    try {
      IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
      SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");

      cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
      byte[] encrypted = Base64.decode(data, Base64.DEFAULT);
      byte[] result = cipher.doFinal(encrypted);
      return new String(result);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 注册JsBridge
   * @param webView
   * @param webJsBase
   */
  public static void registerJsBridge (WebView webView, WebJsBase webJsBase) {
    // The methods of webJsBase become callable from page JavaScript as window.jstv_android. On
    // newer Android versions only methods annotated @JavascriptInterface are exposed.
    webView.addJavascriptInterface(webJsBase, "jstv_android");
  }

  /**
   * 在指定的WebView上loadUrl
   * @param webView
   * @param url
   */
  public static void postLoadUrl (final WebView webView, final String url) {
    if (webView != null) {
      // A WebView must be used on its own UI thread, so loadUrl is posted there rather than run on
      // the caller's thread, which may be a bridge thread. A null view is ignored.
      webView.post(new Runnable() {
        @Override
        public void run() {
          webView.loadUrl(url);
        }
      });
    }
  }

  /**
   * 通过js回调函数反馈结果
   * @param webView
   * @param jsonObject 反馈的结果
   * @param jsCallbackFunc js的回调函数
   */
  public static void invokeJsCallback (WebView webView, JSONObject jsonObject, String jsCallbackFunc) {
    // For the callback "cb" and the object {"ok":1}, this builds javascript:cb('',{"ok":1}). The
    // page receives an empty string first and the JSON as an object literal.
    String url = "javascript:" + jsCallbackFunc + "(" + "''," + jsonObject.toString() + ")";
    postLoadUrl(webView, url);
  }

  /**
   * 通过js回调函数反馈结果（应用兼容情况反射）
   * @param object WebView对象
   * @param className WebView的类名
   * @param jsonObject 反馈的结果
   * @param jsCallbackFunc js的回调函数
   */
  public static void invokeJsViaReflection (final Object object, String className, JSONObject jsonObject, String jsCallbackFunc) {
    final String url = "javascript:" + jsCallbackFunc + "(" + "''," + jsonObject.toString() + ")";
    try {
      // getMethod finds public methods, inherited ones included, so any class that has
      // post(Runnable) and loadUrl(String) works. Failures to look up or invoke are printed, and
      // the callback is dropped.
      Class<?> webViewClass = Class.forName(className);

      Method post = webViewClass.getMethod("post", Runnable.class);
      post.setAccessible(true);
      final Method loadUrl = webViewClass.getMethod("loadUrl", String.class);
      loadUrl.setAccessible(true);

      post.invoke(object, new Runnable() {
        @Override
        public void run() {
          try {
            loadUrl.invoke(object, url);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 根据key确定selectKey值
   * @param key
   */
  public static void resolveSelectKey(final String key){
    // Each call overwrites StatConst.selectKey, so the final value comes from the deepest
    // recursive call. Without an exact match, it strips "*." and the first label and retries as a
    // wildcard, ending at "*". For example, "a.b.com" tries "a.b.com", then "*.b.com", then
    // "*.com", then "*". If none of these is in domains, selectKey ends as "". An empty key leaves
    // selectKey unchanged.
    if (!TextUtils.isEmpty(key)){
      Optional<String> selectKey = domains.stream().filter(new Predicate<String>() {
        @Override
        public boolean test(String domain) {
          return key.equals(domain);
        }
      }).findFirst();
      StatConst.selectKey = selectKey.orElse("");
      if (TextUtils.isEmpty(StatConst.selectKey)){
        // Stops at "*", so the recursion ends once the broadest pattern has failed.
        if (!"*".equals(key)){
          // replace removes every "*." in the key, not only the leading one. The limit of 2 keeps
          // everything after the first label together.
          String[] newKey = key.replace("*.","").split("\\.",2);
          if (newKey != null && newKey.length > 1){
            resolveSelectKey("*." + newKey[1]);
          }else if (newKey.length == 1){
            resolveSelectKey("*");
          }else{
            resolveSelectKey("");
          }
        }
      }
    }
  }

  /**
   * 加载白名单域名
   * @param appId
   * @param baseUrl
   */
  public static void loadWhiteDomains(final String appId, final String baseUrl, final OnKVListener listener) {

    // Listener codes are "0" for already loaded, "1" for a whitelist decrypted and stored, "2" for
    // a 200 answer without key or IV, and null for any exception. Without a listener, the loaded
    // flag does not stop a new fetch.
    if (listener != null && loaded){
      listener.onkv("0", "0");
      return;
    }

    // A non-zero retryCount means a fetch is still retrying. The call then returns without
    // starting a thread and without notifying the listener.
    if (retryCount == 0) {
      // The network request runs on a new thread so it stays off the caller's thread. The static
      // collections are written from this thread.
      new Thread() {
        @Override
        public void run() {
          try {
            String whiteDomain = requestWhiteDomain(appId, baseUrl);

            // Reset after requestWhiteDomain returns, whether or not it got a response, so a later
            // call can fetch again.
            retryCount = 0;
            JSONObject jsonObject = new JSONObject(whiteDomain);

            JSONObject data = jsonObject.optJSONObject("data");
            // If "data" is missing, data is null and this line throws, which leads to the catch
            // branch below.
            JSONArray aesKeyArr = data.optJSONArray("aesKey");
            JSONArray aesIvArr = data.optJSONArray("aesIV");
            String domain = data.optString("domain");
            // Without keys, the fallback wildcard at level 10 is installed and loaded stays false.
            // For any other code, a missing array makes the loops below throw, and the catch
            // branch runs.
            if (jsonObject.optInt("code") == 200 && (aesKeyArr == null || aesIvArr == null)){
              if (domainLevels.size() == 0) {
                domainLevels.put("*.app.example", 10);
                domains.add("*.app.example");
              }
              if (listener != null){
                listener.onkv("2", "2");
              }
              return;
            }
            List<String> aesKeyList = new ArrayList<>();
            // Only the odd positions of each array are kept; they are then reversed and joined.
            // For an aesKey array of ["p","A","q","B"], the kept parts are A and B and the key is
            // "BA". The IV is built the same way.
            for (int i = 0; i < aesKeyArr.length(); i++) {
              if (i % 2 != 0) {
                aesKeyList.add(aesKeyArr.getString(i));
              }
            }

            List<String> aesIVList = new ArrayList<>();
            for (int i = 0; i < aesIvArr.length(); i++) {
              if (i % 2 != 0) {
                aesIVList.add(aesIvArr.getString(i));
              }
            }
            Collections.reverse(aesKeyList);
            Collections.reverse(aesIVList);

            StringBuffer aesKeyBuf = new StringBuffer();
            StringBuffer aesIvBuf = new StringBuffer();

            for (String key : aesKeyList) {
              aesKeyBuf.append(key);
            }

            for (String aesIv : aesIVList) {
              aesIvBuf.append(aesIv);
            }

            // domain holds Base64 ciphertext whose plaintext is a JSON object mapping each pattern
            // to an integer level.
            String decrypted = decryptAes(domain, aesKeyBuf.toString(), aesIvBuf.toString());

            JSONObject levelsJson = new JSONObject(decrypted);

            Iterator<String> iterator = levelsJson.keys();
            while (iterator.hasNext()){
              String next = iterator.next();
              // getInt throws on a non-numeric level, which skips the remaining entries and takes
              // the catch branch. Entries already stored stay in place.
              domainLevels.put(next, levelsJson.getInt(next));
              if (!domains.contains(next)){
                domains.add(next);
              }
            }

            // An empty decrypted object still leaves the fallback pattern, so isLevelAllowed has
            // something to match.
            if (domainLevels.size() == 0) {
              domainLevels.put("*.app.example", 10);
              domains.add("*.app.example");
            }

            loaded = true;

            if (listener != null){
              listener.onkv("1","1");
            }
          } catch (Exception e) {
            e.printStackTrace();
            // On failure, the fallback is added only when nothing was loaded before, so an earlier
            // whitelist is kept.
            if (domainLevels.size() == 0) {
              domainLevels.put("*.app.example", 10);
              domains.add("*.app.example");
            }
            if (listener != null){
              listener.onkv(null,null);
            }

          }
        }
      }.start();
    }
  }

  /**
   * 获取当前页面level值和默认level值判断是否允许调用桥接
   * @param url
   * @param view
   * @return
   */
  public static boolean isLevelAllowed(String url, WebView view) {
    // Allows a bridge call when the level of the page host's pattern is at least the level
    // apiConfig gives the calling method. For example, with only the fallback loaded, the host
    // "news.app.example" resolves to "*.app.example" at level 10, so getUserToken (level 10) is
    // allowed. News pages and dev mode skip the check entirely.
    if (StatConst.isNewsPage || StatConst.isWebviewDevMode) {
      return true;
    }

    //检测方法调用栈 反过来判断是用户调用的哪一个方法
    StatConst.selectKey = null;
    // -1 remains when no pattern matches or its level is missing. Every level in apiConfig is 0 or
    // more, so such a host is always denied.
    StatConst.level = -1;
    resolveSelectKey(hostOf(url));
    if (!TextUtils.isEmpty(StatConst.selectKey)) {
      try {
        // A pattern that is in domains but not in domainLevels gives null, and unboxing it throws.
        // The catch keeps level at -1.
        StatConst.level = domainLevels.get(StatConst.selectKey);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    // 当前方法所在帧的下一个元素是调用它的桥接方法（ART 与 JVM 的栈顶帧数不同）
    int own = 0;
    // The frames at the top of getStackTrace differ between runtimes, so this method's own frame
    // is found by name. If it is not found, own stops at the last index, the check below fails,
    // and false is returned.
    while (own < stackTrace.length - 1 && !"isLevelAllowed".equals(stackTrace[own].getMethodName())) {
      own++;
    }
    if (stackTrace.length > own + 1) {
      // The caller's method name is used as the apiConfig key. So each bridge method must share
      // its API's name and call this method directly, or a different name is looked up.
      StackTraceElement parentStackTraceElement = stackTrace[own + 1];
      String className = parentStackTraceElement.getClassName();
      String methodName = parentStackTraceElement.getMethodName();
      int lineNumber = parentStackTraceElement.getLineNumber();
      StatConst.defaultLevel = 0;
      MyMap config = null;
      try {
        // Boolean-valued entries fail this cast, and unknown names give null. Both cases leave
        // defaultLevel at 0.
        config = (MyMap) JSsdkConfig.apiConfig.get(methodName);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (config != null) {
        try {
          if (config.containsKey("level")) {
            StatConst.defaultLevel = (Integer) config.get("level");
          } else {
            StatConst.defaultLevel = 0;
          }
        } catch (Exception e) {
          StatConst.defaultLevel = 0;
          e.printStackTrace();
        }
      }

      if (StatConst.level >= StatConst.defaultLevel) {
        return true;
      }
      // Only denied calls are logged, with an empty tag.
      Log.d("", "Caller is " + className + "." + methodName + "() at line " + lineNumber);
    }
    return false;
  }

  /**
   * Returns the URI host, or the input itself when it is empty or has no host (as with
   * "about:blank"), so resolveSelectKey can still try it.
   */
  private static String hostOf(String url) {
    if (TextUtils.isEmpty(url)) {
      return url;
    }
    String host = Uri.parse(url).getHost();
    return TextUtils.isEmpty(host) ? url : host;
  }

  /**
   * Shared by loadWhiteDomains, which starts a fetch only when this is 0, and requestWhiteDomain,
   * which counts empty responses.
   */
  private static int retryCount = 0;

  /**
   * 网络请求白名单domain
   * @param appId
   * @param baseUrl
   * @return
   */
  private static String requestWhiteDomain(String appId, String baseUrl) {
    // An empty baseUrl falls back to the default host. One trailing slash is trimmed so the path
    // joins as ".../whiteDomain".
    if (TextUtils.isEmpty(baseUrl)) {
      baseUrl = "https://publish.app.example";
    }else{
      if (baseUrl.endsWith("/")){
        baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
      }
    }
    String url = baseUrl + "/whiteDomain?appId=" + appId;
    String response = httpUtils.get(url);
    // An empty or null response is retried at once through recursion, up to 50 retries, so at most
    // 51 requests are made. After that the empty result is returned, and parsing it fails in the
    // caller, which takes the catch path.
    if (TextUtils.isEmpty(response)) {
      if (retryCount < 50) {
        retryCount++;
        return requestWhiteDomain(appId, baseUrl);
      }
    }
    return response;
  }
}

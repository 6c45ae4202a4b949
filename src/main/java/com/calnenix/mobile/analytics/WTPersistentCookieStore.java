/*
 * Persists HTTP cookies per URI in one private SharedPreferences file and mirrors them in memory.
 * Three kinds of entry are stored: a colon-joined list of Base64-encoded URIs, a colon-joined list
 * of Base64-encoded cookie names keyed by each raw URI string, and each cookie's JSON keyed by
 * prefix + URI + name. The constructor rebuilds _uriList, _cookieNamesCache and _cookieCache from
 * those entries and then sweeps out expired cookies. After that, add, remove and removeAll change
 * the caches and rewrite the affected entries through one editor commit per call.
 * SerializableCookie wraps an HttpCookie with an absolute expiry time and converts itself to and
 * from JSON.
 */
package com.calnenix.mobile.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purpose: Store and retrieve cookies to/from phone.
 *
 * Shared preferences will keep:
 * - the encoded URI(s) that cookies belong to
 * - the encoded name(s) of the cookies for each URI
 * - each cookie as a JSON string, keyed by prefix, URI and name
 */
class WTPersistentCookieStore {
    private static final String WTOPTIMIZE_COOKIE_STORE = "WTOptimizeCookieStore";
    /**
     * Key whose value is generateNameString applied to _uriList, i.e. the list of every stored
     * URI.
     */
    private static final String WTOPTIMIZE_COOKIE_URIS = "WTOptimizeCookieURIs";
    private static final String WTOPTIMIZE_COOKIE_PREFIX = "WTCookiePrefix";
    /**
     * Joins Base64 tokens; ':' is not in the Base64 alphabet, so it never occurs inside a token
     * and splitting on it recovers each token whole.
     */
    private static final String WTOPTIMIZE_COOKIE_SEPERATE_CHAR = ":";

    private SharedPreferences _sharedPreferences = null;
    private Context _context = null;
    /**
     * URI string to the cookies stored for it; get hands out these lists themselves.
     */
    private ConcurrentHashMap<String, List<SerializableCookie>> _cookieCache = null;
    /**
     * URI string to cookie names; it is the source of the name list stored under each URI key and
     * is added to whenever _cookieCache gains a URI.
     */
    private ConcurrentHashMap<String, List<String>> _cookieNamesCache = null;
    /**
     * URIs in insertion order; its generateNameString form is what is stored under
     * WTOPTIMIZE_COOKIE_URIS.
     */
    private List<String> _uriList = null;
    /**
     * Last URI list string read or written; removeAll resets it to an empty string.
     */
    private String _cookieURIString = null;

    protected WTPersistentCookieStore(Context context) {
        _sharedPreferences = context.getSharedPreferences(WTOPTIMIZE_COOKIE_STORE, Context.MODE_PRIVATE);
        _context = context;
        _cookieCache = new ConcurrentHashMap<String, List<SerializableCookie> >();
        _cookieNamesCache = new ConcurrentHashMap<String, List<String>>();

        _uriList = new ArrayList<String>();

        // Load encoded URI strings from preferences
        _cookieURIString = _sharedPreferences.getString(WTOPTIMIZE_COOKIE_URIS, null);

        // With no stored URI list, the caches stay empty and no expiry sweep runs.
        if (!WTCoreUtils.isEmpty(_cookieURIString)) {
            // decode them and place in cache and retrieve names
            String[] encodedCookieURIs = TextUtils.split(_cookieURIString, WTOPTIMIZE_COOKIE_SEPERATE_CHAR);
            for (String encodedCookieURI : encodedCookieURIs) {
                // generateNameString puts ':' after every token, so the last token of the split is
                // empty and decodes to an empty string; that token and repeated URIs are passed
                // over here.
                String cookieURI = new String(Base64.decode(encodedCookieURI.getBytes(), Base64.DEFAULT));
                if (WTCoreUtils.isEmpty(cookieURI) || _uriList.contains(cookieURI)) {
                    continue;
                }

                // A URI joins _uriList even when no name list is found for it below; such a URI
                // gets no entry in either cache.
                _uriList.add(cookieURI);

                // Pull back the set of cookies for that URI if it is found
                String encodedCookieNames = _sharedPreferences.getString(cookieURI, null);

                if (!WTCoreUtils.isEmpty(encodedCookieNames)) {
                    String[] cookieNames = TextUtils.split(encodedCookieNames, WTOPTIMIZE_COOKIE_SEPERATE_CHAR);
                    List<String> cookieNameList = new ArrayList<String>();
                    for (String encodedCookieName : cookieNames) {
                        if (!WTCoreUtils.isEmpty(encodedCookieName)) {
                            String cookieName = new String(Base64.decode(encodedCookieName.getBytes(), Base64.DEFAULT));
                            // Repeated names collapse to one, so each name leads to a single
                            // cookie key.
                            if (!cookieNameList.contains(cookieName)) {
                                cookieNameList.add(cookieName);
                            }
                        }
                    }
                    _cookieNamesCache.put(cookieURI, cookieNameList);

                    // make serializable cookies
                    List<SerializableCookie> cookies = new ArrayList<SerializableCookie>();
                    for (String name : cookieNameList) {
                        // Same key layout that add and remove write: prefix + URI + name.
                        String key = WTOPTIMIZE_COOKIE_PREFIX + cookieURI + name;
                        if (!WTCoreUtils.isEmpty(key)) {
                            String storedCookie = _sharedPreferences.getString(key, null);
                            if (!WTCoreUtils.isEmpty(storedCookie)) {
                                // Restore cookie
                                SerializableCookie cookie = decodeCookie(storedCookie);
                                if (null != cookie) {
                                    cookies.add(cookie);
                                }
                            }
                        }
                    }
                    // Names whose JSON is absent stay in _cookieNamesCache but get no cookie here,
                    // so the two lists for a URI can differ in length.
                    _cookieCache.put(cookieURI, cookies);
                }
            }
            // remove the expired cookies from the caches and the preferences
            removeExpiredCookie(new Date());
        }
    }

    /**
     * Removes every cookie that the HttpCookie reports expired or whose _expire is before date,
     * from both caches and its prefix key, then rewrites the stored name lists; all edits go in
     * one commit. Returns whether anything was removed.
     */
    private boolean removeExpiredCookie(Date date) {
        boolean cookieRemoved = false;
        SharedPreferences.Editor sp = this._sharedPreferences.edit();

        ConcurrentHashMap<String, List<SerializableCookie>> cookieCache = this._cookieCache;

        for(Map.Entry<String, List<SerializableCookie>> entry : cookieCache.entrySet()) {
            String uri = entry.getKey();
            List<SerializableCookie> cookies = entry.getValue();
            List<String> names = _cookieNamesCache.get(uri);
            // Iterates a copy because cookies is changed inside the loop; removing from the list
            // being iterated would throw ConcurrentModificationException.
            for (SerializableCookie cookie : new ArrayList<SerializableCookie>(cookies)) {
                if (cookie.getCookie().hasExpired()) {
                    cookies.remove(cookie);
                    names.remove(cookie.getName());
                    String key = WTOPTIMIZE_COOKIE_PREFIX + uri + cookie.getName();
                    sp.remove(key);
                    cookieRemoved = true;
                }
                else{
                    long expire = date.getTime();
                    // Second test uses the absolute time: with date 2,000 ms, _expire 1,000 is
                    // removed while _expire 2,000 is kept (strict <). A cookie built without
                    // setExpire keeps _expire at -1 and is always removed here.
                    if(cookie._expire < expire){
                        cookies.remove(cookie);
                        names.remove(cookie.getName());
                        String key = WTOPTIMIZE_COOKIE_PREFIX + uri + cookie.getName();
                        sp.remove(key);
                        cookieRemoved = true;
                    }
                }
            }
            // cookieRemoved is never reset between URIs, so after the first removal every later
            // URI's name list is rewritten too, with unchanged content if none of its cookies
            // went.
            if(cookieRemoved){
                String cookieNameString = generateNameString(names);

                if (WTCoreUtils.isEmpty(cookieNameString)) {
                    // An empty name list drops the URI's name entry only; the URI stays in
                    // _uriList, in the stored URI list and in _cookieCache with an empty list.
                    sp.remove(uri);
                }
                else{
                    sp.putString(uri, cookieNameString);
                }
            }
        }

        // One commit carries all removals from every URI.
        sp.commit();

        return cookieRemoved;
    }

    /**
     * Adds cookie under uri, or replaces the cached cookie of the same name. A replacement leaves
     * the stored name list as it is, a new name extends it, and a new URI also extends _uriList
     * and the stored URI list. The cookie's JSON is written in every case, overwriting any JSON
     * under the same key.
     */
    protected synchronized void add(URI uri, SerializableCookie cookie){
        String uriString = uri.toString();
        SharedPreferences.Editor sp = _sharedPreferences.edit();
        if(_cookieCache.containsKey(uriString)){
            List<SerializableCookie> cookies = _cookieCache.get(uriString);
            boolean updated = false;
            // Cookies match on name only; domain and path are not compared.
            for(SerializableCookie currCookie : cookies){
                if(currCookie.getName().equals(cookie.getName())){
                    // Remove-then-add moves the new cookie to the end of the list; the break
                    // leaves the loop before the changed list's iterator is used again, which
                    // would throw ConcurrentModificationException.
                    cookies.remove(currCookie);
                    cookies.add(cookie);
                    updated = true;
                    break;
                }
            }
            if(!updated){
                // Present whenever _cookieCache holds this URI, because every path that adds a URI
                // to one map adds it to the other.
                List<String> cookieNameList = _cookieNamesCache.get(uriString);
                cookieNameList.add(cookie.getName());
                String cookieNameString = generateNameString(cookieNameList);
                sp.putString(uriString, cookieNameString);
                cookies.add(cookie);
            }
        }
        else{
            List<SerializableCookie> cookies = new ArrayList<SerializableCookie>();
            cookies.add(cookie);
            _cookieCache.put(uriString, cookies);

            List<String> cookieNameList = new ArrayList<String>();
            cookieNameList.add(cookie.getName());

            this._uriList.add(uriString);
            this._cookieNamesCache.put(uriString, cookieNameList);

            // The whole URI list is regenerated and rewritten, not appended to.
            _cookieURIString = generateNameString(_uriList);
            sp.putString(WTOPTIMIZE_COOKIE_URIS, _cookieURIString);

            String cookieNameString = generateNameString(cookieNameList);
            sp.putString(uriString, cookieNameString);
        }

        String key = WTOPTIMIZE_COOKIE_PREFIX + uriString + cookie.getName();
        // toString yields the JSON that the String constructor of SerializableCookie reads back on
        // the next load.
        String cookieString = encodeCookie(cookie);
        sp.putString(key, cookieString);

        // One commit, so the name list, the URI list and the cookie JSON are saved together.
        sp.commit();
    }

    protected synchronized List<SerializableCookie> get(URI uri) {
        List<SerializableCookie> cookies;
        if (uri == null) {
            cookies=null;
        }
        else{
            String uriString = uri.toString();
            cookies = _cookieCache.get(uriString);
        }
        return cookies;
    }

    /**
     * Flattens every URI's cookies into a new list, returning null when no URI is cached and an
     * empty list when URIs are cached but all their lists are empty. Unlike the other accessors,
     * it is not synchronized.
     */
    protected List<SerializableCookie> getCookies() {
        List<SerializableCookie> cookies = null;
        if (_cookieCache.size() > 0) {
            cookies = new ArrayList<SerializableCookie>();
            for (Map.Entry<String, List<SerializableCookie>> entry : _cookieCache.entrySet()) {
                List<SerializableCookie> cookieList = entry.getValue();
                cookies.addAll(cookieList);
            }
        }
        return cookies;
    }

    protected synchronized List<URI> getURIs() {
        List<URI> uris = new ArrayList<URI>();
        Iterator<String> it = _uriList.iterator();
        while(it.hasNext()){
            String uriString=it.next();
            try {
                // URI.create throws IllegalArgumentException on a malformed string; such entries
                // are logged and skipped, so the result can be shorter than _uriList.
                URI uri = URI.create(uriString);
                uris.add(uri);
            } catch (IllegalArgumentException e) {
                WTCoreLog.e("Error creating URI  from " + uriString, e);
            }
        }

        return uris;
    }

    /**
     * Removes the cached cookie whose name matches cookie's. When the URI has no names or cookies
     * left, the URI is dropped from both caches, _uriList and the stored lists. The prefix key is
     * removed even if nothing matched, and the result is always true; uri must not be null.
     */
    protected synchronized boolean remove(URI uri, SerializableCookie cookie) {
        String uriString = uri.toString();

        SharedPreferences.Editor sp = _sharedPreferences.edit();

        // remove from the cache and prefs
        if(_cookieCache.containsKey(uriString)){
            List<SerializableCookie> cookies = _cookieCache.get(uriString);
            boolean found = false;
            for(SerializableCookie currCookie : cookies){
                if(currCookie.getName().equals(cookie.getName())){
                    cookies.remove(currCookie);
                    found = true;
                    break;
                }
            }
            if(found){
                List<String> cookieNames = _cookieNamesCache.get(uriString);
                cookieNames.remove(cookie.getName());

                // Both sizes are checked because the lists can differ: names [a, b] with cookies
                // [a] (b's JSON absent) leave names [b] after removing a, so the URI is kept.
                if (0 == cookieNames.size() && 0 == cookies.size()) {
                    _cookieNamesCache.remove(uriString);
                    _cookieCache.remove(uriString);

                    _uriList.remove(uriString);
                    _cookieURIString = generateNameString(_uriList);

                    sp.putString(WTOPTIMIZE_COOKIE_URIS, _cookieURIString);
                    sp.remove(uriString);
                }
                else{
                    String cookieNameString = generateNameString(cookieNames);
                    sp.putString(uriString, cookieNameString);
                }
            }
        }

        String key = WTOPTIMIZE_COOKIE_PREFIX + uriString + cookie.getName();
        sp.remove(key);

        sp.commit();

        return true;
    }

    /**
     * Deletes each cookie key and name list reachable through _uriList, then the URI list entry,
     * and empties all in-memory state; always returns true.
     */
    protected synchronized boolean removeAll() {

        SharedPreferences.Editor sp = _sharedPreferences.edit();

        for(String uriString : _uriList){
            List<String> cookieNames = _cookieNamesCache.get(uriString);
            // A URI loaded without a stored name list has no entry in _cookieNamesCache.
            if (cookieNames != null) {
                for(String name : cookieNames){
                    String key = WTOPTIMIZE_COOKIE_PREFIX + uriString + name;
                    sp.remove(key);
                }
            }
            sp.remove(uriString);
        }

        _uriList.clear();
        _cookieCache.clear();
        _cookieNamesCache.clear();
        _cookieURIString = "";
        sp.remove(WTOPTIMIZE_COOKIE_URIS);
        sp.commit();
        return true;
    }

    private String encodeCookie(SerializableCookie cookie) {
        if (cookie == null) {
            return null;
        }

        return cookie.toString();
    }

    private SerializableCookie decodeCookie(String cookieString) {
        return new SerializableCookie(cookieString);
    }

    /**
     * Base64-encodes each entry and appends ':' after each one, the last included; an empty list
     * gives "". With Base64.DEFAULT each token also ends in a newline, e.g. ["id"] gives
     * "aWQ=\n:". getBytes and new String use the platform default charset on both sides.
     */
    private String generateNameString(List<String> list) {
        String nameString = "";
        String cookieName;
        for (String name : list) {
            cookieName = new String(Base64.encode(name.getBytes(), Base64.DEFAULT));
            nameString += cookieName + WTOPTIMIZE_COOKIE_SEPERATE_CHAR;
        }

        return nameString;
    }

    /**
     * Wraps an HttpCookie with an absolute expiry _expire in epoch milliseconds, which is -1 until
     * set. The store persists it as JSON through toString and the String constructor; Java
     * serialization goes through writeObject and readObject, which write the same fields in a
     * fixed order.
     */
    protected class SerializableCookie implements Serializable {

        /**
         * JSON keys shared by toString and the String constructor; renaming one leaves stored
         * cookies without that field on the next load.
         */
        private final String _NAME = "name";
        private final String _VALUE = "value";
        private final String _COMMENT = "comment";
        private final String _COMMENT_URL = "commentURL";
        private final String _DISCARD = "discard";
        private final String _DOMAIN = "domain";
        private final String _MAX_AGE = "maxAge";
        private final String _PATH = "path";
        private final String _PORT_LIST = "portList";
        private final String _SECURE = "secure";
        private final String _VERSION = "version";
        private final String _EXPIRE = "expire";

        private HttpCookie _realCookie = null;
        private long _expire = -1;

        protected SerializableCookie(String value) {
            try {
                JSONObject jsonCookie = new JSONObject(value);
                String name = jsonCookie.optString(_NAME);
                String valueString = jsonCookie.optString(_VALUE);

                // Name and value use optString, so a missing key gives "". The other text fields
                // may be absent because toString drops null values; the rest use get*, which
                // throws JSONException.
                _realCookie = new HttpCookie(name, valueString);

                // If a non-text field is missing, the rest are skipped and _expire stays -1, so the
                // next expiry sweep drops the cookie.
                _realCookie.setComment(jsonCookie.optString(_COMMENT, null));
                _realCookie.setCommentURL(jsonCookie.optString(_COMMENT_URL, null));
                _realCookie.setDiscard(jsonCookie.getBoolean(_DISCARD));
                _realCookie.setDomain(jsonCookie.optString(_DOMAIN, null));
                _realCookie.setMaxAge(jsonCookie.getLong(_MAX_AGE));
                _realCookie.setPath(jsonCookie.optString(_PATH, null));
                _realCookie.setPortlist(jsonCookie.optString(_PORT_LIST, null));
                _realCookie.setSecure(jsonCookie.getBoolean(_SECURE));
                _realCookie.setVersion(jsonCookie.getInt(_VERSION));

                _expire = jsonCookie.getLong(_EXPIRE);

            } catch (JSONException e) {
                WTCoreLog.e("SerializableCookie exception:" + e.getMessage());
            }
        }

        /**
         * Leaves _expire at -1, so a later expiry sweep drops this cookie unless setExpire is
         * called first.
         */
        protected SerializableCookie(String name, String value) {
            this._realCookie = new HttpCookie(name, value);
        }

        /**
         * Keeps the given HttpCookie itself, so the setters below change that same object.
         */
        protected SerializableCookie(HttpCookie cookie) {
            this._realCookie = cookie;
        }

        protected HttpCookie getCookie() {
            return this._realCookie;
        }

        /**
         * Set Expire will set the exipre time of this cookie along with setting the age of the cookie. It is assumed
         * that the cookie is used right away so it's max age should match its expire.
         * @param expire expire time in milliseconds
         */
        protected void setExpire(long expire) {
            // Example: at now = 1,000,000 ms, expire 1,060,000 gives 60,000 / 1000 = 60 s of max
            // age; integer division truncates, so 1,001,500 gives 1 s, and a past expire gives
            // zero or a negative age.
            this._expire = expire;
            Date currTime = new Date();
            long currStamp = currTime.getTime();
            long age = (expire - currStamp) / 1000;
            this._realCookie.setMaxAge(age);
        }

        protected long getExpire() {
            return this._expire;
        }

        protected boolean hasExpired()
        {
            Date currTime = new Date();
            long currStamp = currTime.getTime();

            // A time equal to now counts as expired here, while removeExpiredCookie removes only
            // when _expire is strictly earlier.
            return (this._expire <= currStamp);
        }

        protected String getName() {
            return this._realCookie.getName();
        }

        protected String getValue() {
            return this._realCookie.getValue();
        }

        protected void setValue(String value) {
            this._realCookie.setValue(value);
        }

        protected String getComment() {
            return this._realCookie.getComment();
        }

        protected void setComment(String value) {
            this._realCookie.setComment(value);
        }

        protected String getCommentURL() {
            return this._realCookie.getCommentURL();
        }

        protected void setCommentURL(String value) {
            this._realCookie.setCommentURL(value);
        }

        protected boolean getDiscard() {
            return this._realCookie.getDiscard();
        }

        protected void setDiscard(boolean value) {
            this._realCookie.setDiscard(value);
        }

        protected String getDomain() {
            return this._realCookie.getDomain();
        }

        protected void setDomain(String value) {
            this._realCookie.setDomain(value);
        }

        protected String getPath() {
            return this._realCookie.getPath();
        }

        protected void setPath(String value) {
            this._realCookie.setPath(value);
        }

        protected String getPortlist() {
            return this._realCookie.getPortlist();
        }

        protected void setPortlist(String value) {
            this._realCookie.setPortlist(value);
        }

        protected boolean getSecure() {
            return this._realCookie.getSecure();
        }

        protected void setSecure(boolean value) {
            this._realCookie.setSecure(value);
        }

        protected int getVersion() {
            return this._realCookie.getVersion();
        }

        protected void setVersion(int value) {
            this._realCookie.setVersion(value);
        }

        /**
         * Builds the JSON the store saves; returns null if building it throws JSONException.
         */
        @Override
        public String toString() {

            String cookieString = null;

            JSONObject cookie = new JSONObject();
            try {

                cookie.put(_NAME, this._realCookie.getName());
                cookie.put(_VALUE, this._realCookie.getValue());
                cookie.put(_COMMENT, this._realCookie.getComment());
                cookie.put(_COMMENT_URL, this._realCookie.getCommentURL());
                cookie.put(_DISCARD, this._realCookie.getDiscard());
                cookie.put(_DOMAIN, this._realCookie.getDomain());
                cookie.put(_MAX_AGE, this._realCookie.getMaxAge());
                cookie.put(_PATH, this._realCookie.getPath());
                cookie.put(_PORT_LIST, this._realCookie.getPortlist());
                cookie.put(_SECURE, this._realCookie.getSecure());
                cookie.put(_VERSION, this._realCookie.getVersion());
                // _expire is saved so that the sweep can compare against the same absolute time
                // after a reload.
                cookie.put(_EXPIRE, this._expire);

                cookieString = cookie.toString();
            } catch (JSONException e) {
                WTCoreLog.e("SerializableCookie.toString exception:" + e.getMessage());
            }
            return cookieString;
        }

        /**
         * Writes fields in the exact order readObject reads them, so any change must be made to
         * both; a null wrapped cookie fails with IOException.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            if (null == this._realCookie) {
                WTCoreLog.e("Serialize cookie exception: cookie is null");
                throw new IOException("The cookie is null!");
            }
            out.writeObject(this._realCookie.getName());
            out.writeObject(this._realCookie.getValue());
            out.writeObject(this._realCookie.getComment());
            out.writeObject(_realCookie.getCommentURL());

            out.writeBoolean(this._realCookie.getDiscard());

            out.writeObject(_realCookie.getDomain());

            out.writeLong(this._realCookie.getMaxAge());

            out.writeObject(_realCookie.getPath());
            out.writeObject(_realCookie.getPortlist());

            out.writeBoolean(_realCookie.getSecure());

            out.writeInt(_realCookie.getVersion());

            out.writeLong(_expire);
        }

        /**
         * Reads back in writeObject's order, casting each object field to String.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            String name = (String) in.readObject();
            String value = (String) in.readObject();

            this._realCookie = new HttpCookie(name, value);

            _realCookie.setComment((String) in.readObject());
            _realCookie.setCommentURL((String) in.readObject());

            _realCookie.setDiscard(in.readBoolean());

            _realCookie.setDomain((String) in.readObject());

            _realCookie.setMaxAge(in.readLong());

            _realCookie.setPath((String) in.readObject());
            _realCookie.setPortlist((String) in.readObject());

            _realCookie.setSecure(in.readBoolean());

            _realCookie.setVersion(in.readInt());

            _expire = in.readLong();
        }
    }
}

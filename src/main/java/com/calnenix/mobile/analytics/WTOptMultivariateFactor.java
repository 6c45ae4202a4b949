/*
 * Reads one content variant out of a JSON object, where the variant's own JSON object is stored
 * under the factor identifier, and exposes its text, colors, font, alignment, attributed-text
 * ranges and per-state button titles, title colors and images as Java maps, strings and Android
 * color ints. The three parameterized constructors end by calling setup, which collects the
 * distinct image URLs named by the button image and button background image states and starts one
 * download per URL. isReady compares finished downloads with that URL count and posts a readiness
 * notification when they match. Every accessor first checks that an object is stored under the
 * identifier and returns null, 0 or a default when it is not. Colors pass through colorConversion
 * and fonts through fontForKey, while the button title and title color maps are cached in fields
 * that persist between calls.
 */
package com.calnenix.mobile.analytics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;

import java.awt.font.TextAttribute;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class to handle the retrieval of multivariate content.
 */
public class WTOptMultivariateFactor extends WTOptFactor
{
    // Keys associated with multivariate data.
    protected static final String kWTFactorKeyBackgroundColor = "backgroundColor";
    protected static final String kWTFactorKeyText = "text";
    protected static final String kWTFactorKeyTextColor = "color";
    protected static final String kWTFactorKeyTextAlignment = "textAlignment";
    protected static final String kWTFactorKeyBaseAttributes = "baseAttributes";
    protected static final String kWTFactorKeyAttributes = "attributes";
    protected static final String kWTFactorKeyAttributeStartIndex = "from";
    protected static final String kWTFactorKeyAttributeEndIndex = "to";
    protected static final String kWTFactorKeyFont = "font";
    protected static final String kWTFactorKeyFontName = "fontName";
    protected static final String kWTFactorKeyFontSize = "fontSize";
    protected static final String kWTFactorKeyPlaceholder = "placeholder";

    // Keys associated with button data.
    protected static final String kWTFactorKeyButtonBaseAttributes = "buttonBaseAttributes";
    protected static final String kWTFactorKeyButtonAttributes = "buttonAttributes";
    protected static final String kWTFactorKeyImage = "buttonImage";
    protected static final String kWTFactorKeyBackgroundImage = "buttonBackgroundImage";
    protected static final String kWTFactorKeyImageInsetTop = "insetTop";
    protected static final String kWTFactorKeyImageInsetLeft = "insetLeft";
    protected static final String kWTFactorKeyImageInsetBottom = "insetBottom";
    protected static final String kWTFactorKeyImageInsetRight = "insetRight";
    protected static final String kWTFactorKeyImageName = "name";
    protected static final String kWTFactorKeyButtonText = "buttonText";
    protected static final String kWTFactorKeyButtonTextColor = "buttonColor";

    // The button states.
    protected static final String kWTFactorKeyButtonNormal = "normal";
    protected static final String kWTFactorKeyButtonSelected = "selected";
    protected static final String kWTFactorKeyButtonHighlighted = "highlighted";
    protected static final String kWTFactorKeyButtonDisabled = "disabled";

    /**
     * Cache filled by buttonText(); entries are added or overwritten on each call and never
     * removed, and buttonText() returns this same instance.
     */
    private LinkedHashMap<String, String> _buttonText;
    /**
     * Cache filled by buttonTextColor(); like _buttonText, it only grows across calls and
     * buttonTextColor() hands out this instance.
     */
    private LinkedHashMap<String, Integer> _buttonTextColor;
    /**
     * Number of distinct image URLs found by processImageDownloads; isReady treats the factor as
     * ready only when _resourcesDownloaded equals this value.
     */
    private int _resourceCount = 0;
    /**
     * Incremented from the download completion callback only when a download reports success.
     */
    private int _resourcesDownloaded = 0;

    /**
     * Leaves every field at its default, so a factor built this way has no raw value and each
     * accessor returns its null, 0 or "left" default.
     */
    private WTOptMultivariateFactor()
    {
    }

	/**
	 * Protected constructor used to create a factor object.
	 *
	 * @param rawValue The value which this factor points to.
	 * @param factorIdentifier String reference to the identifier for this factor.
	 */
    protected WTOptMultivariateFactor(String rawValue, String factorIdentifier)
	{
		// If parsing fails, value stays null, so rawValueIsValidDictionary() is false for this
		// factor and every accessor returns its default; setup then starts no downloads.
		JSONObject value = null;
		try
		{
			value = new JSONObject(rawValue);
		}
		catch (JSONException e)
		{
			WTCoreLog.e("WTOptMultivariateFactor constructor exception:" + e.getMessage());
		}
        _rawValue = value;
		_identifier = factorIdentifier;
        // setup reads _rawValue and _identifier, so it must run after both are assigned.
        setup();
    }

	/**
	 * Protected constructor used to create a factor object.
	 *
	 * @param rawValue The value which this factor points to.
	 * @param factorIdentifier String reference to the identifier for this factor.
	 */
    protected WTOptMultivariateFactor(JSONObject rawValue, String factorIdentifier)
	{
        super(rawValue, factorIdentifier);

        // Called after the superclass constructor so that the raw value and identifier are in
        // place before image URLs are collected.
        setup();
    }

	/**
	 * Protected constructor used to create a factor object.
	 *
	 * @param rawValue The value which this factor points to.
	 * @param factorIdentifier String reference to the identifier for this factor.
	 * @param testIdentifier The identifier of the test.
	 * @param databaseIdentifier The database identifier of the factor; not used here.
	 */
    protected WTOptMultivariateFactor(JSONObject rawValue, String factorIdentifier, long testIdentifier, long databaseIdentifier)
	{
		_identifier = factorIdentifier;
		_rawValue = rawValue;
        _testIdentifier = testIdentifier;

        // Runs last, after the identifier, raw value and test identifier are set, because it reads
        // the first two.
        setup();
    }

    private void setup()
	{
        // Initialize the resource counter and download all image resources.
        _resourceCount = 0;
        _resourcesDownloaded = 0;

        // The counters are reset first so that isReady compares against this factor's own URL
        // count only.
        processImageDownloads();
    }

    private void processImageDownloads()
	{
        // Without an object under the identifier there is nothing to download, and _resourceCount
        // stays 0, so isReady is immediately true.
        if (rawValueIsValidDictionary())
		{
            // Ordered list of URLs; the contains checks keep each URL once, so the same image used
            // by two states is downloaded and counted once.
            List<String> imageURLs = new ArrayList<>();
            JSONObject dictionary;

            try
			{
                // Safe to fetch as an object here because rawValueIsValidDictionary() has just
                // confirmed the value is a JSON object.
                dictionary = ((JSONObject) _rawValue).getJSONObject(_identifier);
                if (dictionary == null)
				{
					WTCoreLog.d("processImageDownloads, data is null.");
                    return;
                }
            }
            catch (JSONException e)
			{
				WTCoreLog.e("processImageDownloads, exception:" + e.getMessage());
                return;
            }

            // Button images: each present state must be an object holding its URL under "name".
            if (dictionary.has(kWTFactorKeyImage))
			{
                try
				{
                    JSONObject image = dictionary.getJSONObject(kWTFactorKeyImage);
                    if(image == null) {
						WTCoreLog.i("processImageDownloads, buttonImage data is null.");
                        return;
                    }

                    // A state without a "name" makes getString throw, which jumps to the catch
                    // below and skips any button-image states not yet checked; URLs already added
                    // stay in the list.
                    if (image.has(kWTFactorKeyButtonNormal) && !imageURLs.contains(image.getJSONObject(kWTFactorKeyButtonNormal).getString(kWTFactorKeyImageName))) {
                        imageURLs.add(image.getJSONObject(kWTFactorKeyButtonNormal).getString(kWTFactorKeyImageName));
                    }

                    if (image.has(kWTFactorKeyButtonSelected) && !imageURLs.contains(image.getJSONObject(kWTFactorKeyButtonSelected).getString(kWTFactorKeyImageName))) {
                        imageURLs.add(image.getJSONObject(kWTFactorKeyButtonSelected).getString(kWTFactorKeyImageName));
                    }

                    if (image.has(kWTFactorKeyButtonHighlighted) && !imageURLs.contains(image.getJSONObject(kWTFactorKeyButtonHighlighted).getString(kWTFactorKeyImageName))) {
                        imageURLs.add(image.getJSONObject(kWTFactorKeyButtonHighlighted).getString(kWTFactorKeyImageName));
                    }

                    if (image.has(kWTFactorKeyButtonDisabled) && !imageURLs.contains(image.getJSONObject(kWTFactorKeyButtonDisabled).getString(kWTFactorKeyImageName))) {
                        imageURLs.add(image.getJSONObject(kWTFactorKeyButtonDisabled).getString(kWTFactorKeyImageName));
                    }
                }
                catch (JSONException e)
				{
					WTCoreLog.d("processImageDownloads, get buttonImage exception:" + e.getMessage());
                }
            }

            // Background images: each state has its own try, so a malformed state skips only that
            // state, unlike the button-image block above.
            if (dictionary.has(kWTFactorKeyBackgroundImage))
			{
                try
				{
                    JSONObject background = dictionary.getJSONObject(kWTFactorKeyBackgroundImage);
                    if (background.has(kWTFactorKeyButtonNormal)){
                        try {
                            JSONObject img = background.getJSONObject(kWTFactorKeyButtonNormal);
                            // A state object without "name" is skipped silently here instead of
                            // throwing.
                            if (img != null && img.has(kWTFactorKeyImageName)) {
                                // Background images, like button images, keep their URL under
                                // "name" inside each state object.
                                if (!imageURLs.contains(img.getString(kWTFactorKeyImageName)))
                                    imageURLs.add(img.getString(kWTFactorKeyImageName));
                            }
                        }
                        catch(JSONException e){
                            WTCoreLog.d("processImageDownloads, get normal exception:" + e.getMessage());
                        }
                    }

                    if (background.has(kWTFactorKeyButtonSelected)){
                        try {
                            JSONObject img = background.getJSONObject(kWTFactorKeyButtonSelected);
                            if (img != null && img.has(kWTFactorKeyImageName)) {
                                if (!imageURLs.contains(img.getString(kWTFactorKeyImageName)))
                                    imageURLs.add(img.getString(kWTFactorKeyImageName));
                            }
                        }
                        catch(JSONException e){
                            WTCoreLog.d("processImageDownloads, get selected exception:" + e.getMessage());
                        }
                    }

                    if (background.has(kWTFactorKeyButtonHighlighted)){
                        try {
                            JSONObject img = background.getJSONObject(kWTFactorKeyButtonHighlighted);
                            if (img != null && img.has(kWTFactorKeyImageName)) {
                                if (!imageURLs.contains(img.getString(kWTFactorKeyImageName)))
                                    imageURLs.add(img.getString(kWTFactorKeyImageName));
                            }
                        }
                        catch(JSONException e){
                            WTCoreLog.d("processImageDownloads, get highlighted exception:" + e.getMessage());
                        }
                    }

                    if (background.has(kWTFactorKeyButtonDisabled)){
                        try {
                            JSONObject img = background.getJSONObject(kWTFactorKeyButtonDisabled);
                            if (img != null && img.has(kWTFactorKeyImageName)) {
                                if (!imageURLs.contains(img.getString(kWTFactorKeyImageName)))
                                    imageURLs.add(img.getString(kWTFactorKeyImageName));
                            }
                        }
                        catch(JSONException e){
                            WTCoreLog.d("processImageDownloads, get disabled exception:" + e.getMessage());
                        }
                    }
                }
                catch (JSONException e)
				{
					WTCoreLog.d("processImageDownloads, get buttonBackgroundImage exception:" + e.getMessage());
                }
            }

            // The count is set only when at least one image key exists; example: normal and
            // selected both name the same URL and disabled names another, giving a count of 2 and
            // two downloads.
            if (dictionary.has(kWTFactorKeyBackgroundImage) || dictionary.has(kWTFactorKeyImage))
			{
                //if the factor has one image resource at least - we wait for all resources
                _resourceCount = imageURLs.size();

                // Download all the resources
                for (String imageURL : imageURLs)
				{
                    // The count is fixed before any download starts, so a callback that fires
                    // early cannot be compared against a smaller total.
                    startDownloadWithURLString(imageURL);
                }
            }
        }
    }

	/**
	 * Start downloading the image with the specified URL string.
	 *
	 * @param urlString The URL string of the image.
	 */
    private void startDownloadWithURLString(String urlString)
	{
		// Any exception from starting a download is logged and swallowed, so the loop in
		// processImageDownloads continues with the next URL; the failed URL still counts toward
		// _resourceCount.
		try
		{
			downloadImageWithURL(urlString);
		}
		catch (Exception e)
		{
			WTCoreLog.d("startDownloadWithURLString exception:" + e.getMessage());
		}
    }

	/**
	 * Returns a boolean value indicating whether this factor is ready for use.
	 *
	 * @return A boolean value indicating readiness.
	 */
	@Override
	protected boolean isReady()
	{
		// Example: 3 URLs with 2 finished gives false; with no URLs both counters are 0 and the
		// result is true.
		boolean isReady = _resourcesDownloaded == _resourceCount;
		if (isReady)
		{
			// The notification is posted on every call that finds the factor ready, not only on
			// the first one.
			WTOptimizeManager.sharedManager().postNotification("WTFactorIsReady", this);
		}
		return isReady;
	}

	/**
	 * Returns the text associated with this factor.
	 *
	 * @return A String object representing the text.
	 */
	public String text()
	{
		// Stays null when there is no valid object, no "text" key, or a lookup throws.
		String s = null;
		try
		{
			if (rawValueIsValidDictionary())
			{
				JSONObject dictionary = ((JSONObject) _rawValue).getJSONObject(_identifier);
				if (dictionary.has(kWTFactorKeyText))
				{
					// Return the text even when the value is not a string, e.g. a number.
					if(dictionary.get(kWTFactorKeyText) != null) {
                        Object objectText = dictionary.get(kWTFactorKeyText);
						// Non-string values are converted with String.valueOf, so a JSON number 42
						// is returned as "42".
						s = objectText instanceof String ? (String) objectText : String.valueOf(objectText);
					}
				}
			}
		}
		catch (JSONException e) {
			WTCoreLog.d("text JSONException:" + e.getMessage());
		}

		return s;
	}

	/**
	 * Returns the placeholder associated with this factor.
	 *
	 * @return A String object representing the placeholder.
	 */
	protected String placeholder()
	{
		String s = null;

		if (!rawValueIsValidDictionary())
		{
			s = null;
		}
		else
		{
			try
			{
				// A missing "placeholder" key throws, is logged, and leaves the result null.
				s = ((JSONObject) _rawValue).getJSONObject(_identifier).getString(kWTFactorKeyPlaceholder);
			}
			catch (JSONException e)
			{
				WTCoreLog.d("placeholder JSONException:" + e.getMessage());
			}
		}
		return s;
	}

	/**
	 * Returns the background color associated with this factor.
	 *
	 * @return An int color value representing the background color, or 0.
	 */
	protected int backgroundColor()
	{
		// 0 is returned when the key is missing or the color string is rejected; since 0 is also
		// fully transparent black, callers cannot tell the two apart.
		int result = 0;

		if(rawValueIsValidDictionary())
        {
            try
            {
                String colorString = ((JSONObject) _rawValue).getJSONObject(_identifier).getString(kWTFactorKeyBackgroundColor);
                // colorConversion itself returns 0 for strings that do not match its hex pattern,
                // and the broad catch below covers any other runtime error raised while
                // converting.
                result = colorConversion(colorString);
            }
			catch(JSONException e)
			{
            	WTCoreLog.d("backgroundColor JSONException:" + e.getMessage());
			}
            catch(Exception e)
			{
            	WTCoreLog.d("backgroundColor exception:" + e.getMessage());
            }
        }
		return result;
	}

	/**
	 * Returns the text color associated with this factor.
	 *
	 * @return An int color value representing the text color, or 0.
	 */
	protected int textColor()
	{
		int result = 0;

        if(rawValueIsValidDictionary())
        {
            try
            {
                JSONObject dictionary = ((JSONObject) _rawValue).getJSONObject(_identifier);
                // The key is optional here, unlike backgroundColor, so a missing text color
                // returns 0 without logging.
                if(dictionary.has(kWTFactorKeyTextColor))
                {
                    String colorString = dictionary.getString(kWTFactorKeyTextColor);
                    result = colorConversion(colorString);
                }
            }
			catch(JSONException e)
			{
            	WTCoreLog.d("textColor JSONException:" + e.getMessage());
			}
            catch(Exception e)
			{
            	WTCoreLog.d("backgroundColor exception:" + e.getMessage());
            }
        }

		return result;
	}

	/**
	 * Returns a dictionary describing the text font associated with this factor.
	 *
	 * @return A map of text attributes describing the font.
	 */
	protected Map<TextAttribute, Object> font()
	{
		Map<TextAttribute, Object> map = null;

        if(!rawValueIsValidDictionary())
        {
            map = null;
        }
        else
        {
            try
            {
                JSONObject dictionary = ((JSONObject) _rawValue).getJSONObject(_identifier);
                // fontForKey returns null when the "font" key is absent or not an object, and
                // throws when it lacks a name or size, which is logged and leaves null.
                map = fontForKey(kWTFactorKeyFont, dictionary);
            }
            catch (JSONException e) {
            	WTCoreLog.d("font JSONException:" + e.getMessage());
            }
        }
		return map;
	}


    /**
     * Converts json data to map data
     *
     * @param jsonObject The JSON object
     * @return The map, or null for JSONObject.NULL
     * @throws JSONException
     */
    protected static Map<String, Object> jsonToAttributes(JSONObject jsonObject)
            throws JSONException
    {
        // JSONObject.NULL is the placeholder for a JSON null, so a base-attributes value of null
        // yields a null map instead of an empty one.
        return jsonObject != JSONObject.NULL ? toAttributesMap(jsonObject) : null;
    }

    /**
     * Recursively copies a JSON object into plain Java collections: nested objects become maps and
     * nested arrays become lists, while numbers, strings and booleans are stored as returned by
     * get.
     */
    protected static Map<String, Object> toAttributesMap(JSONObject object) throws JSONException
    {
        Map<String, Object> map = new HashMap<String, Object>();

        // Example: {"from":0,"to":4,"font":{"fontName":"serif","fontSize":12}} becomes a map with
        // from 0, to 4 and font mapped to a nested map of the two font entries.
        Iterator<String> keysItr = object.keys();
        while(keysItr.hasNext())
        {
            String key = keysItr.next();
            Object o = object.get(key);
            if(o == null)
                continue;
            if(o instanceof JSONArray)
                o = toAttributesMapList((JSONArray) o);
            else if(o instanceof JSONObject)
                o = toAttributesMap((JSONObject) o);
            map.put(key, o);
        }
        return map;
    }

    /**
     * Array counterpart of toAttributesMap; it keeps element order and converts nested arrays and
     * objects the same way.
     */
    protected static List<Object> toAttributesMapList(JSONArray array)
    {
        List<Object> list = new ArrayList<Object>();
        try {
            for (int i = 0; i < array.length(); i++) {
                Object o = array.get(i);
                if(o == null)
                    continue;
                if(o instanceof JSONArray)
                    o = toAttributesMapList((JSONArray) o);
                else if(o instanceof JSONObject)
                    o = toAttributesMap((JSONObject) o);
                list.add(o);
            }
        }
        catch (JSONException e) {
        	WTCoreLog.d("toAttributesMapList JSONException:" + e.getMessage());
            list = null;
        }

        return list;
    }

    /**
     * Returns an attributed text representation based on the provided mapping. The mapping specifies
     * which attributed string features are applied over which specific areas of the string.
     *
     * @return A map holding the text, the base attributes and the attributes list;
     *  null if there's any problem related to the JSON data
     */
    protected Map<String, Object> attributedText()
    {
        // The result holds "text", "baseAttributes" and, when present, "attributes"; any missing
        // requirement or parse error turns it into null.
        Map<String, Object> map = new HashMap<String, Object>();
        //if raw value is invalid dictionary
        if(!rawValueIsValidDictionary())
            map = null;
            //if the text value is not valid
        else if( text() == null)
            map = null;
        else {
            //we need to get base attributes
            try{
                JSONObject dictionary = ((JSONObject) _rawValue).getJSONObject(_identifier);
                //check the base attributes - we add attributes only if base attributes exist
                if (dictionary.has(kWTFactorKeyBaseAttributes)) {
                    JSONObject baseAttributes = dictionary.getJSONObject(kWTFactorKeyBaseAttributes);
                    //get the major map
                    Map<String, Object> baseAttributesHashMap = jsonToAttributes(baseAttributes);
                    //convert the array of attributes to a list
                    if(dictionary.has(kWTFactorKeyAttributes))
                    {
                        JSONArray keyAttributes = dictionary.getJSONArray(kWTFactorKeyAttributes);
                        // toAttributesMapList can return null, in which case the "attributes"
                        // entry is stored with a null value instead of being left out.
                        List<Object> attributesList = toAttributesMapList(keyAttributes);
                        map.put(kWTFactorKeyAttributes, attributesList);
                    }

                    map.put(kWTFactorKeyText, text());
                    map.put(kWTFactorKeyBaseAttributes, baseAttributesHashMap);
                }
                else
                    map = null;
            }
            catch(JSONException e) {
            	WTCoreLog.d("attributedText get data JSONException:" + e.getMessage());
                map = null;
            }
        }
        return map;
    }

	/**
	 * Returns a mapping describing an attributed button text representation.
	 *
	 * @return A map representing the attributed button text keyed by button state.
	 */
	protected Map<String, Object> buttonAttributedText() {
        // Remains null when the value is invalid or when buttonText() finds no titles, so base
        // attributes alone never produce a result.
        HashMap<String, Object> map = null;
        // Validate the raw value.
        if(!rawValueIsValidDictionary())
        {
            map = null;
        }
        // Validate that the button text exists.
        else if (buttonText() != null)
        {
            // Make sure we have attributes we can work with.
            try {
                JSONObject dictionary = ((JSONObject) _rawValue).getJSONObject(_identifier);
                // Button styling requires "buttonBaseAttributes"; a missing key gives null even
                // when titles exist.
                if (dictionary == null || !dictionary.has(kWTFactorKeyButtonBaseAttributes)) {
                    map = null;
                }
                else {
                    JSONObject baseAttributes = dictionary.getJSONObject(kWTFactorKeyButtonBaseAttributes);
                    if (baseAttributes == null) {
                        map = null;
                    }
                    else {
                        // Create the attribute dictionary for states
                        map = new HashMap<String, Object>();

                        // Each state map mixes keys: TextAttribute entries and "font" from the
                        // base attributes, the state's title under the state name, and
                        // "buttonAttributes" holding the range list.
                        HashMap<Object, Object> normalAttributes = new HashMap<Object, Object>();
                        HashMap<Object, Object> highlightedAttributes = new HashMap<Object, Object>();
                        HashMap<Object, Object> selectedAttributes = new HashMap<Object, Object>();
                        HashMap<Object, Object> disabledAttributes = new HashMap<Object, Object>();
                        JSONObject attributes = null;

                        // Check if we have other attributes we need to apply.
                        if (dictionary.has(kWTFactorKeyButtonAttributes)) {
                            // If "buttonAttributes" exists but is not an object, getJSONObject
                            // throws and the whole result becomes null through the catch at the
                            // end.
                            attributes = dictionary.getJSONObject(kWTFactorKeyButtonAttributes);
                        }
                        // Add the base normal attributes
                        if (attributesDictionaryForKey(kWTFactorKeyButtonNormal, baseAttributes) != null) {
                            normalAttributes.putAll(attributesDictionaryForKey(kWTFactorKeyButtonNormal, baseAttributes));
                        }
                        // Example: base attributes {"normal":{"color":"FF0000"}} and button text
                        // {"normal":"Go"} give a normal map of FOREGROUND 0xFFFF0000 and "normal"
                        // mapped to "Go".
                        if (buttonAttributedTitleForState(kWTFactorKeyButtonNormal) != null) {
                            normalAttributes.put(kWTFactorKeyButtonNormal, buttonAttributedTitleForState(kWTFactorKeyButtonNormal));
                        }

                        // Add the base highlighted attributes
                        if (attributesDictionaryForKey(kWTFactorKeyButtonHighlighted, baseAttributes) != null) {
                            highlightedAttributes.putAll(attributesDictionaryForKey(kWTFactorKeyButtonHighlighted, baseAttributes));
                        }
                        // Because titles fall back to the normal title, the highlighted map
                        // receives "Go" from the example above even with no highlighted base
                        // attributes, so that state is still emitted.
                        if (buttonAttributedTitleForState(kWTFactorKeyButtonHighlighted) != null) {
                            highlightedAttributes.put(kWTFactorKeyButtonHighlighted, buttonAttributedTitleForState(kWTFactorKeyButtonHighlighted));
                        }

                        // Add the base selected attributes
                        if (attributesDictionaryForKey(kWTFactorKeyButtonSelected, baseAttributes) != null) {
                            selectedAttributes.putAll(attributesDictionaryForKey(kWTFactorKeyButtonSelected, baseAttributes));
                        }
                        if (buttonAttributedTitleForState(kWTFactorKeyButtonSelected) != null) {
                            selectedAttributes.put(kWTFactorKeyButtonSelected, buttonAttributedTitleForState(kWTFactorKeyButtonSelected));
                        }

                        // Add the base disabled attributes
                        if (attributesDictionaryForKey(kWTFactorKeyButtonDisabled, baseAttributes) != null) {
                            disabledAttributes.putAll(attributesDictionaryForKey(kWTFactorKeyButtonDisabled, baseAttributes));
                        }
                        if (buttonAttributedTitleForState(kWTFactorKeyButtonDisabled) != null) {
                            disabledAttributes.put(kWTFactorKeyButtonDisabled, buttonAttributedTitleForState(kWTFactorKeyButtonDisabled));
                        }


                        if (attributes != null) {
                            // Apply any additional attributes of the normal state.
                            if (attributes.has(kWTFactorKeyButtonNormal)) {

                                // A state whose value is not an array throws here and discards the
                                // whole result, not just this state.
                                JSONArray keyAttributes = attributes.getJSONArray(kWTFactorKeyButtonNormal);
                                if (keyAttributes != null) {
                                    List<Object> attributesList = toAttributesMapList(keyAttributes);
                                    // Null or empty range lists are left out so the state map
                                    // holds only data that applies.
                                    if (attributesList != null && attributesList.size() > 0) {
                                        normalAttributes.put(kWTFactorKeyButtonAttributes, attributesList);
                                    }
                                }
                            }
                            // Apply any additional attributes for the highlight state.
                            if (attributes.has(kWTFactorKeyButtonHighlighted)) {

                                JSONArray keyAttributes = attributes.getJSONArray(kWTFactorKeyButtonHighlighted);
                                if (keyAttributes != null) {
                                    List<Object> attributesList = toAttributesMapList(keyAttributes);
                                    if (attributesList != null && attributesList.size() > 0) {
                                        highlightedAttributes.put(kWTFactorKeyButtonAttributes, attributesList);
                                    }
                                }
                            }
                            // Apply any additional attributes for the selected state.
                            if (attributes.has(kWTFactorKeyButtonSelected)) {

                                JSONArray keyAttributes = attributes.getJSONArray(kWTFactorKeyButtonSelected);
                                if (keyAttributes != null) {
                                    List<Object> attributesList = toAttributesMapList(keyAttributes);
                                    if (attributesList != null && attributesList.size() > 0) {
                                        selectedAttributes.put(kWTFactorKeyButtonAttributes, attributesList);
                                    }
                                }
                            }

                            // Apply any additional attributes for the disabled state.
                            if (attributes.has(kWTFactorKeyButtonDisabled)) {

                                JSONArray keyAttributes = attributes.getJSONArray(kWTFactorKeyButtonDisabled);
                                if (keyAttributes != null) {
                                    List<Object> attributesList = toAttributesMapList(keyAttributes);
                                    if (attributesList != null && attributesList.size() > 0) {
                                        disabledAttributes.put(kWTFactorKeyButtonAttributes, attributesList);
                                    }
                                }
                            }

                        }

                        // Add the normal state to our attributes.
                        if (normalAttributes.size() > 0) {
                            map.put(kWTFactorKeyButtonNormal, normalAttributes);
                        }

                        // Add the highlight state to our attributes.
                        if (highlightedAttributes.size() > 0) {
                            map.put(kWTFactorKeyButtonHighlighted, highlightedAttributes);
                        }

                        // Add the selected state to our attributes.
                        if (selectedAttributes.size() > 0) {
                            map.put(kWTFactorKeyButtonSelected, selectedAttributes);
                        }

                        // Add the disabled state to our attributes.
                        if (disabledAttributes.size() > 0) {
                            map.put(kWTFactorKeyButtonDisabled, disabledAttributes);
                        }

                    }
                }
            }
            catch (JSONException e) {
				WTCoreLog.d("buttonAttributedText JSONException:" + e.getMessage());
                map = null;
            }
        }
        return map;
	}

	/**
	 * Returns the title of the given state, or the normal title when that state is missing or
	 * empty; example: {"normal":"Go","selected":""} gives "Go" for "selected".
	 */
	private String buttonAttributedTitleForState(String state) throws JSONException
	{
        String s = null;

        if(!rawValueIsValidDictionary())
        {
            s = null;
        }
        else
        {
            // buttonText() is used only as a presence check; the title itself is read again from
            // the JSON below.
            if(buttonText() != null)
            {
                JSONObject dictionary = ((JSONObject) _rawValue).getJSONObject(_identifier);
                // When "buttonText" is a plain string rather than a per-state object, no title is
                // returned.
                if(dictionary.has(kWTFactorKeyButtonText) && dictionary.get(kWTFactorKeyButtonText) instanceof JSONObject)
                {
                    JSONObject buttonText = dictionary.getJSONObject(kWTFactorKeyButtonText);

                    if(buttonText.has(state))
                    {
                        s = buttonText.getString(state);
						// Emptiness is decided by WTCoreUtils.isEmpty; an empty state title falls
						// through to the normal-title fallback.
						if (!WTCoreUtils.isEmpty(s))
						{
							return s;
						}
                    }

					// Fall back to the normal state title.
					if (buttonText.has(kWTFactorKeyButtonNormal) && buttonText.get(kWTFactorKeyButtonNormal) instanceof String)
					{
						return buttonText.getString(kWTFactorKeyButtonNormal);
					}
                }
            }
            s = null;
        }
		return s;
    }

	/**
	 * Builds one state's style map from a JSON object holding optional "color", "backgroundColor"
	 * and "font" entries; colors go under TextAttribute keys, while the font map goes under the
	 * string key "font".
	 */
	private Map<Object, Object> attributesDictionaryFromDictionary(JSONObject dictionary) throws JSONException
	{
		Map<Object, Object> attributes = new HashMap<>();
		// colorForKey returns null only when the key is missing or conversion throws; a present
		// but unmatched color string yields 0 and is stored.
		Integer color = colorForKey(kWTFactorKeyTextColor, dictionary);
		if (color != null)
		{
			attributes.put(TextAttribute.FOREGROUND, color);
		}

		Integer backgroundColor = colorForKey(kWTFactorKeyBackgroundColor, dictionary);
		if (backgroundColor != null)
		{
			attributes.put(TextAttribute.BACKGROUND, backgroundColor);
		}

		// Apply the font.
        Map<TextAttribute, Object> font = fontForKey(kWTFactorKeyFont, dictionary);
		if (font != null)
        {
            attributes.put(kWTFactorKeyFont, font);
        }
		return attributes;
	}

	/**
	 * Returns null when the key is missing or the nested value is not an object, because
	 * getJSONObject throws and the broad catch absorbs it.
	 */
	private Map<Object, Object> attributesDictionaryForKey(String key, JSONObject dictionary)
	{
		Map<Object, Object>  map = null;
		try
		{
			JSONObject object = dictionary.getJSONObject(key);
			if (object == null)
			{
				WTCoreLog.d("attributesDictionaryForKey key:" + key + ", data is null");
			}
			else
			{
				map = attributesDictionaryFromDictionary(object);
			}
		}
		catch (Exception e) 
		{
        	WTCoreLog.d("attributesDictionaryForKey key:" + key + ", exception:" + e.getMessage());
		}
		return map;
	}

	/**
	 * Returns the converted color, or null when the key is absent or parsing raises
	 * IllegalArgumentException; other runtime exceptions from colorConversion are not caught here.
	 */
	private Integer colorForKey(String key, JSONObject dictionary)
	{
		Integer result = null;
        try
		{
        	String color = dictionary.getString(key);
            result = colorConversion(color);
		}
        catch (JSONException e)
		{
        	WTCoreLog.d("colorForKey key:" + key + ", exception:" + e.getMessage());
		}
		catch (IllegalArgumentException e) 
        {
			WTCoreLog.d("colorForKey key:" + key + ", exception:" + e.getMessage());
		}

		return result;
	}

	/**
	 * Returns the text alignment for any text associated with this factor.
	 *
	 * @return A String value representing the text alignment.
	 */
	protected String textAlignment()
	{
		// Default returned when the key is missing, the value is unrecognised, or a lookup throws.
		String result = "left";
		try
		{
			if (rawValueIsValidDictionary())
			{
				JSONObject dictionary = ((JSONObject) _rawValue).getJSONObject(_identifier);
				if (dictionary != null && dictionary.has(kWTFactorKeyTextAlignment))
				{
					String alignment = dictionary.getString(kWTFactorKeyTextAlignment);
					if (alignment == null)
                    {
                        return result;
                    }
                    else if (alignment.equalsIgnoreCase("left") || alignment.equalsIgnoreCase("center") || alignment.equalsIgnoreCase("right"))
                    {
                        result = alignment;
                    }
				}
			}
		} 
		catch (JSONException e)
		{
			WTCoreLog.d("textAlignment JSONException:" + e.getMessage());
		}
    
        return result;		
	}

	/**
	 * Return a mapping for button images
	 *
	 * @return A HashMap object representing the button images keyed by button media states.
	 */
	protected HashMap<String, Object> imageDictionary()
	{
        // A LinkedHashMap keeps state insertion order: normal, highlighted, selected, disabled.
        LinkedHashMap<String, Object> buttonImage;

        if(!rawValueIsValidDictionary())
        {
            buttonImage = null;
        }
        else
        {
            buttonImage = new LinkedHashMap<String, Object>();
            try
            {
                JSONObject dictionary = ((JSONObject) _rawValue).getJSONObject(_identifier);
                if(dictionary != null && dictionary.has(kWTFactorKeyImage))
                {
                    JSONObject imageJSONDictionary = dictionary.getJSONObject(kWTFactorKeyImage);
                    if(imageJSONDictionary != null)
                    {
                        // Each state's object is converted by WTCoreJsonToMapHelper; a state that
                        // is not an object throws and makes the whole result null.
                        if(imageJSONDictionary.has(kWTFactorKeyButtonNormal))
                        {
                            buttonImage.put("normal", WTCoreJsonToMapHelper.jsonToStringObjMap(imageJSONDictionary.getJSONObject(kWTFactorKeyButtonNormal)));
                        }
                        if(imageJSONDictionary.has(kWTFactorKeyButtonHighlighted))
                        {
                            buttonImage.put("highlighted", WTCoreJsonToMapHelper.jsonToStringObjMap(imageJSONDictionary.getJSONObject(kWTFactorKeyButtonHighlighted)));
                        }
                        if(imageJSONDictionary.has(kWTFactorKeyButtonSelected))
                        {
                            buttonImage.put("selected", WTCoreJsonToMapHelper.jsonToStringObjMap(imageJSONDictionary.getJSONObject(kWTFactorKeyButtonSelected)));
                        }
                        if(imageJSONDictionary.has(kWTFactorKeyButtonDisabled))
                        {
                            buttonImage.put("disabled", WTCoreJsonToMapHelper.jsonToStringObjMap(imageJSONDictionary.getJSONObject(kWTFactorKeyButtonDisabled)));
                        }

                        // If mapping size is 0 then return null.
                        buttonImage = buttonImage.size() == 0 ? null : buttonImage;
                    }
                    else
                    {
                        buttonImage = null;
                    }
                }
                else
                {
                    buttonImage = null;
                }
            }
            catch (JSONException e)
            {
                WTCoreLog.d("imageDictionary JSONException:" + e.getMessage());
                buttonImage = null;
            }
        }
        return buttonImage;
	}

	/**
	 * Returns a mapping to describe the button background images.
	 *
	 * @return A HashMap object for the button background images.
	 */
	protected HashMap<String, Object> backgroundImageDictionary()
	{
        // Same construction as imageDictionary, but read from "buttonBackgroundImage".
        LinkedHashMap<String, Object> imageDictionary;

        if(!rawValueIsValidDictionary())
        {
            imageDictionary = null;
        }
        else
        {
            imageDictionary = new LinkedHashMap<String, Object>();
            try
            {
                JSONObject dictionary = ((JSONObject) _rawValue).getJSONObject(_identifier);
                if(dictionary == null)
                {
                    imageDictionary = null;
                }
                else if(!dictionary.has(kWTFactorKeyBackgroundImage))
                {
                    imageDictionary = null;
                }
                else
                {
                    JSONObject imageJSONDictionary = dictionary.getJSONObject(kWTFactorKeyBackgroundImage);
                    if(imageJSONDictionary == null)
                    {
                        imageDictionary = null;
                    }
                    else
                    {
                        // A state value that is not an object throws and the catch below returns
                        // null for the whole mapping.
                        if(imageJSONDictionary.has(kWTFactorKeyButtonNormal))
                        {
                            imageDictionary.put("normal", WTCoreJsonToMapHelper.jsonToStringObjMap(imageJSONDictionary.getJSONObject(kWTFactorKeyButtonNormal)));
                        }
                        if(imageJSONDictionary.has(kWTFactorKeyButtonHighlighted))
                        {
                            imageDictionary.put("highlighted", WTCoreJsonToMapHelper.jsonToStringObjMap(imageJSONDictionary.getJSONObject(kWTFactorKeyButtonHighlighted)));
                        }
                        if(imageJSONDictionary.has(kWTFactorKeyButtonSelected))
                        {
                            imageDictionary.put("selected", WTCoreJsonToMapHelper.jsonToStringObjMap(imageJSONDictionary.getJSONObject(kWTFactorKeyButtonSelected)));
                        }
                        if(imageJSONDictionary.has(kWTFactorKeyButtonDisabled))
                        {
                            imageDictionary.put("disabled", WTCoreJsonToMapHelper.jsonToStringObjMap(imageJSONDictionary.getJSONObject(kWTFactorKeyButtonDisabled)));
                        }
                        imageDictionary = imageDictionary.size() == 0 ? null : imageDictionary;
                    }
                }
            }
            catch (JSONException e)
            {
                WTCoreLog.d("backgroundImageDictionary JSONException:" + e.getMessage());
                imageDictionary = null;
            }
        }
        return imageDictionary;
	}

	/**
	 * Draws the bitmap as a nine-patch into a new bitmap of the given bounds.
	 *
	 * @return The drawn bitmap.
	 */
	protected static Bitmap resizableImageWithCapInsets(Bitmap bitmap, int left, int top, int right, int bottom)
	{
        // Requires the manager to hold a context, since its resources are needed to build the
        // drawable.
        Context context = WTOptimizeManager.getContext();
        // add bitmap with stretchable 9 patch
        byte[] chunk = bitmap.getNinePatchChunk();
        // The four arguments are used as the drawable's bounds, not as insets; the empty Rect is
        // the padding argument.
        NinePatchDrawable np_drawable = new NinePatchDrawable(context.getResources(), bitmap,
                chunk,new Rect(),null);
        np_drawable.setBounds(left, top, right, bottom);

        // Output size comes from the bounds: left 0, top 0, right 100, bottom 40 gives a 100 by 40
        // bitmap; a zero or negative width or height makes createBitmap throw.
        Bitmap output_bitmap = Bitmap.createBitmap(right - left, bottom - top, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output_bitmap);
        // Drawing into the new canvas stretches the source bitmap according to its nine-patch
        // chunk to fill the bounds.
        np_drawable.draw(canvas);

        return output_bitmap;
	}

	/**
	 * Returns a mapping to describe the button title for each button state.
	 *
	 * @return A HashMap object describing the button titles.
	 */
	protected HashMap<String, String> buttonText()
	{
        // Returns the cached field itself, so keys set by earlier calls remain even if the JSON no
        // longer has them, and callers that modify the result modify the cache.
        LinkedHashMap<String, String> map;

        if(!rawValueIsValidDictionary())
        {
            map = null;
        }
        else
        {
            if(_buttonText == null)
                _buttonText = new LinkedHashMap<String, String>();
            try
            {
                JSONObject dictionary = ((JSONObject) _rawValue).getJSONObject(_identifier);
                if(dictionary != null && dictionary.has(kWTFactorKeyButtonText))
                {
                    // If "buttonText" is not an object this throws; the catch leaves the cache as
                    // it was, and the size check below still decides between null and the cache.
                    JSONObject textDictionary = dictionary.getJSONObject(kWTFactorKeyButtonText);
                    if(textDictionary != null)
                    {
						String objectText;
                        if(textDictionary.has(kWTFactorKeyButtonNormal))
                        {
							// getString throws for a missing or non-string state value, which
							// stops the remaining states for this call.
							objectText = textDictionary.getString(kWTFactorKeyButtonNormal);
                            _buttonText.put(kWTFactorKeyButtonNormal, String.valueOf(objectText));
                        }
                        if(textDictionary.has(kWTFactorKeyButtonHighlighted))
                        {
							objectText = textDictionary.getString(kWTFactorKeyButtonHighlighted);
                            _buttonText.put(kWTFactorKeyButtonHighlighted, String.valueOf(objectText));
                        }
                        if(textDictionary.has(kWTFactorKeyButtonSelected))
                        {
							objectText = textDictionary.getString(kWTFactorKeyButtonSelected);
                            _buttonText.put(kWTFactorKeyButtonSelected, String.valueOf(objectText));
                        }
                        if(textDictionary.has(kWTFactorKeyButtonDisabled))
                        {
							objectText = textDictionary.getString(kWTFactorKeyButtonDisabled);
                            _buttonText.put(kWTFactorKeyButtonDisabled, String.valueOf(objectText));
                        }
                    }
                }
            }
            catch (JSONException e) {
            	WTCoreLog.d("buttonText JSONException:" + e.getMessage());
            }
            // If mapping size is 0 then return null.
            map = _buttonText.size() == 0 ? null : _buttonText;
        }
        return map;
	}

	/**
	 * Returns a mapping to describe the button title colors for each button state.
	 *
	 * @return A HashMap object for the button title colors.
	 */
	protected HashMap<String, Integer> buttonTextColor()
	{
        // Like buttonText, this returns the shared cache field, so results accumulate across
        // calls.
        LinkedHashMap<String, Integer> map;

        if(!rawValueIsValidDictionary())
        {
            map = null;
        }
        else
        {
            int color;
            if (_buttonTextColor == null)
            {
                _buttonTextColor = new LinkedHashMap<String, Integer>();
            }
            try
            {
                JSONObject dictionary = ((JSONObject) _rawValue).getJSONObject(_identifier);
                if(dictionary != null && dictionary.has(kWTFactorKeyButtonTextColor))
                {
                    // A non-object "buttonColor" throws here and is caught below, leaving earlier
                    // cached colors in place.
                    JSONObject textColorDictionary = dictionary.getJSONObject(kWTFactorKeyButtonTextColor);
                    if(textColorDictionary != null)
                    {
                        if (textColorDictionary.has(kWTFactorKeyButtonNormal))
                        {
                            // Each state has its own try, so one unparsable color skips only that
                            // state.
                            try
                            {
                                color = colorConversion(textColorDictionary.getString(kWTFactorKeyButtonNormal));
                                // 0 is the failure value of colorConversion, so a color that
                                // converts to 0, such as "00000000" (transparent black), is not
                                // stored either.
                                if(color != 0)
                                    _buttonTextColor.put(kWTFactorKeyButtonNormal, color);
                            }
                            catch(Exception ex)
                            {
                                WTCoreLog.d("parseColor exception:" + ex.getMessage());
                            }
                        }
                        if(textColorDictionary.has(kWTFactorKeyButtonHighlighted))
                        {
                            try
                            {
                                color = colorConversion(textColorDictionary.getString(kWTFactorKeyButtonHighlighted));
                                if(color != 0)
                                    _buttonTextColor.put(kWTFactorKeyButtonHighlighted, color);
                            }
                            catch(Exception ex)
                            {
                                WTCoreLog.d("parseColor exception:" + ex.getMessage());
                            }
                        }
                        if(textColorDictionary.has(kWTFactorKeyButtonSelected))
                        {
                            try
                            {
                                color = colorConversion(textColorDictionary.getString(kWTFactorKeyButtonSelected));
                                if(color != 0)
                                    _buttonTextColor.put(kWTFactorKeyButtonSelected, color);
                            }
                            catch(Exception ex)
                            {
                                WTCoreLog.d("parseColor exception:" + ex.getMessage());
                            }
                        }
                        if(textColorDictionary.has(kWTFactorKeyButtonDisabled))
                        {
                            try
                            {
                                // Example: "FF000080" becomes "#80FF0000" inside colorConversion,
                                // red at half alpha, and is stored under disabled.
                                color = colorConversion(textColorDictionary.getString(kWTFactorKeyButtonDisabled));
                                if(color != 0)
                                    _buttonTextColor.put(kWTFactorKeyButtonDisabled, color);
                            }
                            catch(Exception ex)
                            {
                                WTCoreLog.d("parseColor exception:" + ex.getMessage());
                            }
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                WTCoreLog.d("buttonTextColor exception:" + e.getMessage());
            }
            // If mapping size is 0 then return null.
            map = _buttonTextColor.size() == 0 ? null : _buttonTextColor;
        }
        return map;
    }

    /**
     * Returns null when the key is absent, not an object, has an empty name or a size of 0; a
     * missing name or size throws to the caller.
     */
    private Map<TextAttribute, Object> fontForKey(String key, JSONObject dictionary) throws JSONException
    {
        Map<TextAttribute, Object> fonts = null;
        if(dictionary.has(key))
        {
            if (dictionary.get(key) instanceof JSONObject)
            {
                JSONObject fontDictionary = dictionary.getJSONObject(key);
                String fontName = fontDictionary.getString(kWTFactorKeyFontName);
                // getInt accepts numeric values; the size is stored as an Integer under
                // TextAttribute.SIZE.
                int fontSize = fontDictionary.getInt(kWTFactorKeyFontSize);
                if (!fontName.isEmpty() && fontSize != 0)
                {
                    fonts = new HashMap<>();
                    // Example: {"fontName":"serif","fontSize":14} yields FONT "serif" and SIZE 14,
                    // with the name kept as a string rather than a font object.
                    fonts.put(TextAttribute.FONT, fontName);
                    fonts.put(TextAttribute.SIZE, fontSize);
                }
            }
        }
        return fonts;
    }

    /**
     * True only when the raw value is a JSON object whose entry under the identifier is itself an
     * object; {"btn":{...}} with identifier "btn" passes, {"btn":"x"} does not.
     */
    private boolean rawValueIsValidDictionary()
    {
        // Every accessor checks this first, so their later getJSONObject(_identifier) calls do not
        // fail on the identifier lookup itself.
        if ((_rawValue instanceof JSONObject) && ((JSONObject) _rawValue).has(_identifier))
        {
            try {
                Object value = ((JSONObject) _rawValue).get(_identifier);
                if (value instanceof JSONObject)
                {
                    return true;
                }
            }
            catch (JSONException e) {
                return false;
            }
        }
        return false;
    }

    protected static int colorConversion(String colorString)
    {
        // Output depends on the string length; alpha comes last in the 8 digit form.
        int result = 0;
        // Stays null for a null input, which makes the method return 0.
        String hexDigits = null;

        if (colorString != null)
        {
            // A leading "#" is optional; without it one is added, and the text is upper-cased so
            // the pattern only needs to allow uppercase hex digits.
            String firstChar = colorString.substring(0, 1);
            if (firstChar.equals("#"))
            {
                hexDigits = colorString.toUpperCase();
            }
            else
            {
                hexDigits = "#" + colorString.toUpperCase();
            }
        }

        // Use regex to evaluate for valid color format.
        if (hexDigits != null && hexDigits.matches("^#[A-F0-9]{6,8}"))
        {
            // 7 hex digits are not a valid color.
            if (hexDigits.length() == 8) {
            }
            // 6 digits with no alpha
            else if (hexDigits.length() == 7) {
                // Example: "ff8800" becomes "#FF8800", parsed as opaque orange 0xFFFF8800.
                result = Color.parseColor(hexDigits);
            }
            // 8 digits in RR GG BB Alpha format
            else if (hexDigits.length() == 9) {
               // Example: "#FF000080" is reordered to "#80FF0000", so the last two digits become
               // the leading alpha that parseColor expects.
               result = Color.parseColor("#" + hexDigits.substring(7, 9) + hexDigits.substring(1, 7));
            }
        }

        return result;
    }

	private void downloadImageWithURL(String imageURL)
	{
        // Empty or null URLs start no download; only URLs that parse are handed to the image
        // cache.
        if(imageURL != null && imageURL.length() != 0)
        {

            URL url;
            try
            {
                url = new URL(imageURL);
                // The callback counts successes only; a failed download leaves the counter below
                // _resourceCount, so isReady keeps returning false.
                WTOptImageCache.downloadImageWithURL(url, new WTOptImageCache().new IDownloadCompletionCallback(null) {
                    @Override
                    public void completeBlock(boolean result)
                    {
                        if (result){
                            // Updated from the completion callback, which shares the counter read
                            // by isReady.
                            _resourcesDownloaded++;
                        }
                    }
                });
            }
            catch (MalformedURLException e)
            {
                WTCoreLog.d("Exception at downloadImageWithURL:" + imageURL, e);
            }
        }
	}

    // Get the type of font from the stringType
    protected static Typeface getFontType(String stringType) {
        // Matching ignores case, so "Serif" selects Typeface.SERIF; any other name selects
        // Typeface.DEFAULT.
        Typeface typeface;
         switch(stringType.toUpperCase()) {
            case "MONOSPACE":
                typeface = Typeface.MONOSPACE;
                break;
            case "SERIF":
                typeface = Typeface.SERIF;
                break;
            case "SANS_SERIF":
                typeface = Typeface.SANS_SERIF;
                break;
            default:
                typeface = Typeface.DEFAULT;
                break;
        }

        // If the typeface is null, look for the font in the assets.
        if (typeface == null) {
            try{
                typeface = Typeface.createFromAsset(WTOptimizeManager.getContext().getAssets(), "fonts/"+stringType.toLowerCase()+".ttf");
            } catch (Exception e){
                WTCoreLog.d("Font typeface "+stringType+ " not found in assets." );
                typeface =  Typeface.DEFAULT;
            }
        }

        return typeface;
    }
}

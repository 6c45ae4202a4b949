/*
 * Turns a limited HTML string into styled text. Heading, span, blockquote, cite and strong tags
 * are first rewritten by regex into custom tag names that Html.fromHtml passes on to handleTag. An
 * opening tag drops a zero-length marker span, and the matching closing tag finds the latest
 * marker of that kind, removes it and applies font, size, colour or margin spans over the enclosed
 * text; list items get numbered or bulleted margins. The parsed spans are then copied onto a fresh
 * Spannable with font spans attached first, and trailing whitespace is trimmed.
 */
package com.jalmeren;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.XMLReader;

import uk.co.valleno.thedistancekit.fonts.FontSpan;

public class JalmeRenTagHandler implements Html.TagHandler {
    /**
     * One shared handler, created from the first context passed to getInstance; contexts passed on
     * later calls are ignored.
     */
    private static JalmeRenTagHandler mInstance;
    private final Context context;
    private final DisplayMetrics metrics;
    private final int leadingGap;
    private final int bulletGap;
    private final Resources resources;
    /**
     * orderedList and index are set by ol tags and read by li tags; because the handler is shared,
     * they carry across convertTags calls until the next opening ol resets index.
     */
    private boolean orderedList;
    private int index = 0;

    private JalmeRenTagHandler(Context context) {
        this.context = context;
        metrics = context.getResources().getDisplayMetrics();
        resources = context.getResources();
        // 32 dp and 8 dp are converted to pixels once using the screen density; for example, at a
        // density of 2.0 leadingGap is 64 px and bulletGap is 16 px.
        leadingGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, context.getResources().getDisplayMetrics());
        bulletGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
    }

    public static JalmeRenTagHandler getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new JalmeRenTagHandler(context);
        }

        return mInstance;
    }

    public Spanned convertTags(String html) {
        String parsed = convertExistingTags(html);
        Spannable sp;

        try {
            Spanned ssp = Html.fromHtml(parsed, null, this);
            // Builds a plain-text copy, then re-attaches every span from the parsed result with
            // its original start, end and flags, so only the order in which spans are attached
            // changes.
            sp = Spannable.Factory.getInstance().newSpannable(ssp.toString());
            List<Object> spans = Arrays.asList(ssp.getSpans(0, ssp.length(), Object.class));
            List<Object> prioritisedSpans = new ArrayList<>(spans.size());
            for (Object span : spans) {
                // Inserting each FontSpan at index 0 places all of them ahead of the other spans,
                // in reverse of the order they were found.
                if (span instanceof FontSpan) {
                    // any FontSpans should be at the start
                    prioritisedSpans.add(0, span);
                } else {
                    prioritisedSpans.add(span);
                }
            }
            for (Object span : prioritisedSpans) {

                sp.setSpan(span, ssp.getSpanStart(span), ssp.getSpanEnd(span), ssp.getSpanFlags(span));
            }
        } catch (RuntimeException e) {
            // Any runtime exception from parsing or span copying ends here; it is reported only
            // when Fabric is initialised, and a fixed placeholder text is returned instead of the
            // content.
            if (Fabric.isInitialized()) {
                Crashlytics.log("Error parsing HTML string %s");
                Crashlytics.setString("HTML Content", parsed);
                Crashlytics.logException(e);
            }
            e.printStackTrace();
            return new SpannableString("** Error parsing HTML string **");
        }

        // Whitespace at the end, such as line breaks left after the last paragraph or list item,
        // is cut off.
        return (Spanned) trimTrailingWhitespace(sp);
    }

    private String convertExistingTags(String html) {
        // h1 and h2 both become headline, h3 and span become caption2, h4 becomes subheadline and
        // cite becomes subheadlineitalic, while blockquote and strong get an underscore prefix so
        // the framework does not style them itself and handleTag receives them. Attributes are
        // kept through the captured group, and headings are wrapped in p so they sit in their own
        // paragraph. Example: <h1 class="x">Hi</h1> becomes <p><headline
        // class="x">Hi</headline></p>.
        return html.replaceAll("<h1([^>]*?)>", "<p><headline$1>").replaceAll("</h1([^>]*?)>", "</headline$1></p>")
                .replaceAll("<h2([^>]*?)>", "<p><headline$1>").replaceAll("</h2([^>]*?)>", "</headline$1></p>")
                .replaceAll("<h3([^>]*?)>", "<p><caption2$1>").replaceAll("</h3([^>]*?)>", "</caption2$1></p>")
                .replaceAll("<h4([^>]*?)>", "<p><subheadline$1>").replaceAll("</h4([^>]*?)>", "</subheadline$1></p>")
                .replaceAll("<(/?)span([^>]*?)>", "<$1caption2$2>").replaceAll("<(/?)blockquote([^>]*?)>", "<$1_blockquote$2>")
                .replaceAll("<(/?)cite([^>]*?)>", "<$1subheadlineitalic$2>").replaceAll("<(/?)strong([^>]*?)>", "<$1_strong$2>");
    }



    public CharSequence trimTrailingWhitespace(CharSequence source) {

        if(source == null)
            return "";

        int i = source.length();

        // loop back to the last non-whitespace character
        while(--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }

        return source.subSequence(0, i+1);
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output,
                          XMLReader xmlReader) {
        if (opening) {
            startTypeFace(tag, output);
        } else {
            endTypeFace(tag, output);
        }
    }

    /**
     * Returns the last element getSpans lists for the given type across the whole text, or null
     * when there is none.
     */
    private Object getLast(Editable text, Class kind) {
        Object[] markers = text.getSpans(0, text.length(), kind);
        if (markers.length == 0) {
            return null;
        } else {
            return markers[markers.length - 1];
        }
    }


    /**
     * Opening tags only record where a styled range begins, as a zero-length SPAN_MARK_MARK marker
     * at the current end of output; ol instead switches to numbered mode and restarts numbering,
     * and unlisted tags are ignored.
     */
    private void startTypeFace(String tag, Editable output) {
        int len = output.length();
        switch (tag) {
            case "headline":
                output.setSpan(new Headline(), len, len, Spanned.SPAN_MARK_MARK);
                break;
            case "subheadline":
                output.setSpan(new SubHeadline(), len, len, Spanned.SPAN_MARK_MARK);
                break;
            case "subheadlineitalic":
                output.setSpan(new SubHeadlineItalic(), len, len, Spanned.SPAN_MARK_MARK);
                break;
            case "_blockquote":
                output.setSpan(new Block(), len, len, Spanned.SPAN_MARK_MARK);
                break;
            case "caption2":
                output.setSpan(new Caption2(), len, len, Spanned.SPAN_MARK_MARK);
                break;
            case "_strong":
                output.setSpan(new Bold(), len, len, Spanned.SPAN_MARK_MARK);
                break;
            case "ol":
                orderedList = true;
                index = 0;
                break;
            case "li":
                output.setSpan(new Bullet(), len, len, Spanned.SPAN_MARK_MARK);
                break;
        }
    }

    /**
     * Each closing case finds its marker and, when the element enclosed text (its start differs
     * from the current length), replaces the marker with real styling spans from where to len; an
     * empty element keeps its marker.
     */
    private void endTypeFace(String tag, Editable output) {
        int len = output.length();
        switch (tag) {
            case "headline": {
                Object marker = getLast(output, Headline.class);
                int where = output.getSpanStart(marker);
                if (where != len) {
                    output.removeSpan(marker);
                    output.setSpan(new FontSpan(context, resources.getString(R.string.FontGoudyRegular)), where, len, 0);
                    // Headline text gets the FontGoudyRegular font resource, size 24 through
                    // FontSizeSpan, and the primary colour.
                    output.setSpan(new FontSizeSpan(24, metrics), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    output.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.sw_primary)), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                break;
            }
            case "subheadline": {
                Object marker = getLast(output, SubHeadline.class);
                int where = output.getSpanStart(marker);
                if (where != len) {
                    output.removeSpan(marker);
                    output.setSpan(new FontSpan(context, resources.getString(R.string.FontGoudyRegular)), where, len, 0);
                    output.setSpan(new FontSizeSpan(16, metrics), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            }
            case "subheadlineitalic": {
                Object marker = getLast(output, SubHeadlineItalic.class);
                int where = output.getSpanStart(marker);
                if (where != len) {
                    output.removeSpan(marker);
                    output.setSpan(new FontSpan(context, resources.getString(R.string.FontItalic)), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    output.setSpan(new FontSizeSpan(16, metrics), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    output.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.secondary_text_default_material_light)), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            }
            case "_blockquote": {
                Object marker = getLast(output, Block.class);
                int where = output.getSpanStart(marker);

                if (where != len) {
                    output.removeSpan(marker);
                    output.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.sw_primary)), where, len, 0);
                    output.setSpan(new FontSpan(context, resources.getString(R.string.FontGoudyRegular)), where, len, 0);
                    output.setSpan(new FontSizeSpan(16, metrics), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    output.setSpan(new LeadingMarginSpan.Standard(leadingGap), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            }
            case "caption2": {
                Object marker = getLast(output, Caption2.class);
                int where = output.getSpanStart(marker);
                if (where != len) {
                    output.removeSpan(marker);
                    output.setSpan(new FontSpan(context, resources.getString(R.string.FontRegular)), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    output.setSpan(new FontSizeSpan(14, metrics), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            }
            case "_strong": {
                Object marker = getLast(output, Bold.class);
                int where = output.getSpanStart(marker);
                if (where != len) {
                    output.removeSpan(marker);
                    output.setSpan(new FontSpan(context, resources.getString(R.string.Font600)), where, len, 0);
                }
                break;
            }
            case "ol":
                orderedList = false;
                break;
            case "li": {
                Object marker = getLast(output, Bullet.class);
                int where = output.getSpanStart(marker);
                if (where != len) {
                    output.removeSpan(marker);
                    // A line break is appended when the item text does not already end with one,
                    // so each item ends its own line; the span end then uses the length after that
                    // append.
                    if (output.charAt(len - 1) != '\n') {
                        output.append('\n');
                    }
                    if (orderedList) {
                        // Numbers rise per closed item, so the first three li inside an ol are
                        // numbered 1, 2 and 3.
                        index++;
                        output.setSpan(new NumberIndentSpan(leadingGap, bulletGap, index, Color.BLACK), where, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // Unordered items get a leadingGap indent plus a black bullet spaced by
                        // bulletGap.
                        output.setSpan(new LeadingMarginSpan.Standard(leadingGap), where, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        output.setSpan(new BulletSpan(bulletGap, Color.BLACK), where, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                break;
            }
        }
    }

    /**
     * Empty marker types: only their class matters, letting getLast find the open marker for each
     * tag kind.
     */
    private static class Headline {
    }

    private static class Bold {
    }
    private static class Block {
    }

    private static class Caption2 {
    }


    private static class SubHeadline {
    }

    private static class SubHeadlineItalic {
    }


    private static class Bullet {
    }
}

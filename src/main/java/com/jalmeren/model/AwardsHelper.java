/*
 * Builds a profile's weight-loss awards, records award milestones in shared preferences and draws
 * each award as a bitmap with a caption and a value. setProfile must run before any drawing,
 * because getBitMap reads the unit from the profile. setProfile clears and refills the awards
 * list, largest weight award first with club and target awards placed among them, and then picks
 * latestAward. The latest award's bitmap is cached through a weak reference and is either handed
 * to a callback or saved as a PNG in the app files directory by a background task. One shared
 * instance comes from getInstance.
 */
package com.jalmeren.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;

import com.jalmeren.CertificateFragment;
import com.jalmeren.R;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Awards are held in descending order, but messages, colours and images are chosen by counting
 * from the end of the list, so each milestone keeps its artwork when larger awards are added in
 * front of it.
 */
public class AwardsHelper {

    public static final String PREFS_PROFILE = "profile_prefs";
    public static final String PREF_TARGET_ACHIEVED = "target_achieved";
    /**
     * Stores the time the club 10 award was first reached and keeps it on later rebuilds.
     */
    private static final String PREF_CLUB_10 = "club_10";
    /**
     * Stores the value of the largest weight award from the previous setProfile call, which is
     * compared with the new one to detect a new award.
     */
    private static final String PREF_LAST_WEIGHT_AWARD = "last_weight";

    private static final String PREF_LAST_AWARD_TIME = "latest_award";
    /**
     * Set when a new award appears after an award time was already stored; cleared by
     * seenNewAward.
     */
    private static final String PREF_NEW_AWARD = "new_award";
    ArrayList<Award> awards = new ArrayList<Award>();
    private final SharedPreferences preferences;
    private Award latestAward;
    /**
     * The bitmap is weakly held so it can be reclaimed, and it is redrawn on demand when the
     * reference has been cleared.
     */
    WeakReference<Bitmap> latestAwardBitmap;
    Context context;
    private Typeface typeFace;
    private Typeface numTypeFace;
    private String[] awardMessages;
    private int[] awardImageIds;
    private int[] awardColors;
    private Profile profile;
    private static AwardsHelper mInstance = null;

    /**
     * The context from the first call is kept for the life of the instance, and contexts passed
     * later are ignored.
     */
    public static AwardsHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new AwardsHelper(ctx);
        }
        return mInstance;
    }

    /**
     * Loads the typefaces from assets and the message, image and colour arrays from resources,
     * using -1 for entries that have no resource id or colour.
     */
    public AwardsHelper(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(
                PREFS_PROFILE, Context.MODE_PRIVATE);
        typeFace = Typeface.createFromAsset(context.getAssets(),
                "fonts/SortsMillGoudy-Regular.ttf");
        numTypeFace = Typeface.createFromAsset(context.getAssets(),
                "fonts/Goudy Old Style.ttf");

        awardMessages = context.getResources().getStringArray(
                R.array.award_messages);
        TypedArray ta = context.getResources().obtainTypedArray(
                R.array.award_images);

        awardImageIds = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            awardImageIds[i] = ta.getResourceId(i, -1);
        }
        // A TypedArray must be recycled once it has been read, so both arrays are released
        // straight after copying.
        ta.recycle();

        ta = context.getResources().obtainTypedArray(R.array.award_colors);
        awardColors = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            awardColors[i] = ta.getColor(i, -1);
        }
        ta.recycle();
    }

    /**
     * Decodes the award image, draws the caption near the bottom left and, for awards whose value
     * is not -1, draws the value and unit rotated onto the badge, then returns the new mutable
     * bitmap.
     */
    public Bitmap getBitMap(int position, boolean deepScaling) {
        Resources res = context.getResources();
        // With 5 awards, position 0 maps to 4 and position 4 to 0, and the modulo wraps this index
        // when there are more awards than messages or colours.
        int reverseIndex = awards.size() - 1 - position;
        int imageResourceId = -1;
        String messageText = "";
        int textColor = -1;
        float value = awards.get(position).value;

        switch (awards.get(position).type) {
            case Weight:
                messageText = awardMessages[reverseIndex
                        % awardMessages.length];
                textColor = awardColors[reverseIndex % awardColors.length];
                imageResourceId = getAwardResourceId(position);
                break;
            case Club10:
                messageText = awardMessages[0];
                textColor = res.getColor(R.color.award_pink);
                imageResourceId = R.drawable.awards_club_ten;
                break;
            case Target:
                messageText = res.getString(R.string.awards_message_target);
                textColor = res.getColor(R.color.award_dark_blue);
                imageResourceId = R.drawable.awards_target;
        }

        String unit = "";
        // The default branch covers stones and any unit id other than pounds or kilos.
        switch (profile.weightTypeId) {
            default:
                unit = "st";
                break;
            case Weight.POUNDS:
                unit = "lb";
                break;
            case Weight.KILOS:
                unit = "kg";
                break;
        }
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;

        float density = res.getDisplayMetrics().density;
        if (deepScaling) {
            // On 213 dpi screens deep scaling decodes at 320 dpi and multiplies density by
            // 320/213, about 1.5, so text sizes match the larger bitmap.
            if (res.getDisplayMetrics().densityDpi == 213) {
                bfo.inTargetDensity = 320;
                float scale = bfo.inTargetDensity
                        / ((float) res.getDisplayMetrics().densityDpi);
                density *= scale;
            }
        }

        Bitmap bMap = BitmapFactory.decodeResource(res, imageResourceId, bfo);
        // Canvas needs a mutable bitmap, so the decoded image is copied with its own config before
        // drawing.
        bMap = bMap.copy(bMap.getConfig(), true);
        Canvas canvas = new Canvas(bMap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTypeface(typeFace);
        float textSize = density * 32;
        paint.setTextSize(textSize);
        // The caption plus a 20dp margin must fit in 75% of the width, and the text size drops by
        // 1 px until it does; for example, with a 400 px bitmap at density 2 the text may be at
        // most 260 px wide.
        float MAX_TEXT_WIDTH = bMap.getWidth() * 0.75f;
        float m = paint.measureText(messageText);
        float expectedTextWidth = m + (density * 20);
        while (expectedTextWidth > MAX_TEXT_WIDTH) {
            textSize -= 1;
            paint.setTextSize(textSize);
            m = paint.measureText(messageText);
            expectedTextWidth = m + (density * 20);
        }
        Rect bounds = new Rect();
        paint.getTextBounds(messageText, 0, messageText.length(), bounds);
        int x = (int) ((density * 20));
        // ascent is negative, so adding descent plus ascent lifts the baseline by about the text
        // height above a 6dp bottom gap.
        int y = (int) ((bMap.getHeight() - (density * 6))
                + (paint.descent() + paint.ascent()));
        canvas.drawText(messageText, x, y, paint);



        // A value of -1 marks club and target awards, which show no number.
        if (value != -1) {
            textSize = density * 74;
            paint.setTypeface(numTypeFace);
            paint.setTextSize(textSize);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            x = (int) (bMap.getWidth() * 0.8354);
            y = (int) (bMap.getHeight() * 0.4561);
            float[] centersX = new float[3];
            float[] textWidths = new float[4];
            float totalWidth;
            float startX = 0;
            // The value is centred on a fixed point of the image and rotated -13 degrees around
            // it, and save and restore keep the rotation from affecting later drawing.
            canvas.save();
            canvas.rotate(-13, x, y);
            // The whole row of number, half sign and unit must fit in 12% of the bitmap width.
            float MAX_NUMBERS_WIDTH = bMap.getWidth() * 0.12f;
            int wholeValue = (int) value;
            String[] numbers;
            // A fractional value other than 0.5 is drawn as whole part, half sign at 3/4 size and
            // unit at half size, so 1.5 st becomes "1", "½", "st"; the value 0.5 alone is drawn as
            // "½" and the unit.
            if (wholeValue != value && value != 0.5) {
                numbers = new String[] {
                        String.valueOf(wholeValue),
                        "½",
                        unit
                };
                textWidths[0] = paint.measureText(numbers[0]);
                paint.setTextSize(textSize * 0.75f);
                textWidths[1] = paint.measureText(numbers[1]) * 2;
                paint.setTextSize(textSize * 0.5f);
                textWidths[2] = paint.measureText(numbers[2]);
                totalWidth = textWidths[0] + textWidths[1] + textWidths[2];
                while (totalWidth > MAX_NUMBERS_WIDTH) {
                    textSize -= 1;

                    paint.setTextSize(textSize);
                    textWidths[0] = paint.measureText(numbers[0]);

                    paint.setTextSize(textSize * 0.75f);
                    textWidths[1] = paint.measureText(numbers[1]);

                    paint.setTextSize(textSize * 0.5f);
                    textWidths[2] = paint.measureText(numbers[2]);

                    totalWidth = textWidths[0] + textWidths[1] + textWidths[2];
                }
                // Pieces are drawn with centre alignment side by side; for example, widths 40, 20
                // and 10 around x = 300 give a start of 265 and centres at 285, 315 and 330.
                startX = (int) (x - (totalWidth / 2));

                centersX[0] = startX + textWidths[0] / 2;
                centersX[1] = centersX[0] + textWidths[0] / 2 + textWidths[1] / 2;
                centersX[2] = centersX[1] + textWidths[1] / 2 + textWidths[2] / 2;

                paint.setTextSize(textSize);
                // Moving the baseline by half of descent plus ascent centres the digits vertically
                // on the anchor point.
                y = (int) (y - (paint.descent() + paint.ascent()) / 2);

                canvas.drawText(numbers[0], centersX[0], y, paint);

                paint.setTextSize(textSize * 0.75f);
                canvas.drawText(numbers[1], centersX[1], y, paint);

                paint.setTextSize(textSize * 0.5f);
                canvas.drawText(numbers[2], centersX[2], y, paint);
            } else {
                numbers = new String[] {
                        value == 0.5 ? "½"
                                : String.valueOf(wholeValue),
                        unit
                };
                textWidths[0] = paint.measureText(numbers[0]);
                paint.setTextSize(textSize * 0.5f);
                textWidths[1] = paint.measureText(numbers[1]);
                totalWidth = textWidths[0] + textWidths[1];
                while (totalWidth > MAX_NUMBERS_WIDTH) {
                    textSize -= 1;

                    paint.setTextSize(textSize);
                    textWidths[0] = paint.measureText(numbers[0]);

                    paint.setTextSize(textSize * 0.5f);
                    textWidths[1] = paint.measureText(numbers[1]);

                    totalWidth = textWidths[0] + textWidths[1];
                }

                startX = (int) (x - (totalWidth / 2));

                centersX[0] = startX + textWidths[0] / 2;
                centersX[1] = centersX[0] + textWidths[0] / 2 + textWidths[1] / 2;

                paint.setTextSize(textSize);
                y = (int) (y - (paint.descent() + paint.ascent()) / 2);

                canvas.drawText(numbers[0], centersX[0], y, paint);

                paint.setTextSize(textSize * 0.5f);
                canvas.drawText(numbers[1], centersX[1], y, paint);
            }
            canvas.restore();
        }

        return bMap;
    }

    /**
     * Rebuilds the awards from profile.latestAward, records the largest weight award and flags a
     * new award only when it beats the stored value and an award time already existed, then
     * updates latestAward and drops a stale cached bitmap.
     */
    public void setProfile(Profile profile) {
        this.profile = profile;
        awards.clear();
        Weight currentWeight = profile.latestAward;
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        // -1 means no award time has been stored yet.
        long latestAwardTime = preferences.getLong(PREF_LAST_AWARD_TIME,
                -1);
        Award newAward = null;
        float storedWeightAward = preferences.getFloat(PREF_LAST_WEIGHT_AWARD,
                0);
        float awardFrequency;

        switch (profile.weightTypeId) {
            default:
                // Stones and pounds are turned into total pounds, e.g. 2 st 3 lb = 31 lb, rounded
                // down to a whole multiple of 7 lb, 28. Awards step every 7 lb and are divided by
                // 14 for display, so 28 lb gives 2, 1.5, 1 and 0.5.
                float stones = currentWeight.getStones();
                float lbs = currentWeight.getLbs();
                stones = stones * Weight.POUNDS_PER_STONE;
                stones += lbs;
                stones = (int) (stones / 7) * 7;
                buildAwardCollection(stones, 7, now, 14);
                break;
            case Weight.POUNDS:
                awardFrequency = 7;
                // Pounds are rounded down to a multiple of 7, so 20 lb gives awards of 14 and 7.
                int pounds = currentWeight.getPounds().intValue();
                pounds = (int) (pounds / awardFrequency) * (int) awardFrequency;
                buildAwardCollection(pounds, awardFrequency, now);
                break;
            case Weight.KILOS:
                awardFrequency = 3;
                // Kilos are rounded down to a multiple of 3, so 10 kg gives awards of 9, 6 and 3.
                int kilos = currentWeight.getKilos().intValue();
                kilos = (int) (kilos / awardFrequency) * (int) awardFrequency;
                buildAwardCollection(kilos, awardFrequency, now);
                break;
        }
        Award latestWeightAward = getLatestWeightAward();
        // The stored value is overwritten on every call, including with 0 when there is no weight
        // award, so the next call compares against it.
        preferences.edit()
                .putFloat(PREF_LAST_WEIGHT_AWARD,
                        latestWeightAward == null ? 0
                                : latestWeightAward.value).apply();

        if (latestWeightAward != null
                && latestWeightAward.value > storedWeightAward) {
            newAward = latestWeightAward;
        }

        if (newAward != null) {
            preferences.edit()
                    .putLong(PREF_LAST_AWARD_TIME, now).apply();
            // When no award time existed before, this is the first award ever and is not flagged
            // as new.
            if (latestAwardTime != -1)
            {
                preferences.edit().putBoolean(PREF_NEW_AWARD, true).apply();
            }
        } else if (!preferences
                .contains(PREF_LAST_AWARD_TIME)) {
            preferences.edit()
                    .putLong(PREF_LAST_AWARD_TIME, now).apply();
        }

        // The latest award is the new award if there is one, otherwise the first entry in the
        // list, and null when the list is empty.
        Award             updatedLatestAward   = null;
        if (newAward     != null) {
            updatedLatestAward = newAward; }
        else if(awards.  size() > 0) {
            updatedLatestAward = awards.get(0); }
        // A different latest award makes the cached bitmap stale, so it is cleared.
        if (latestAward != null && !latestAward.equals(updatedLatestAward)) {
            if (latestAwardBitmap  != null) latestAwardBitmap.clear();
            latestAwardBitmap = null;
        }
        latestAward = updatedLatestAward;
    }

    /**
     * Returns the first weight award in the list, which is the largest because the list is built
     * in descending order.
     */
    private Award getLatestWeightAward() {
        for (Award a : awards) {
            if (a.type == Award.Type.Weight) return a;
        }
        return null;
    }

    private void buildAwardCollection(float weightLoss, float awardFrequency,
            long now) {
        buildAwardCollection(weightLoss, awardFrequency, now, 1);
    }

    /**
     * Steps from the rounded loss down by awardFrequency while it stays above 0 and adds one
     * weight award per step, divided by unitDivisor. Club 10 and target awards go in once each,
     * just before the first step at or below their threshold. For example, with steps 9, 6 and 3
     * and a club 10 difference of 7, the club award comes before the 6.
     */
    private void buildAwardCollection(float weightLoss, float awardFrequency,
            long now, int unitDivisor) {
        boolean club10Added = false;
        boolean targetAdded = false;
        // Earlier achievement dates are read once and passed on, so the first-achieved time
        // survives rebuilds.
        long club10Date = preferences.getLong(PREF_CLUB_10, -1);
        long achievedDate = preferences.getLong(PREF_TARGET_ACHIEVED,
                -1);
        while (weightLoss > 0) {

            if (profile.isClub10 && profile.getClub10Weight() != null && !club10Added) {
                float diff = profile.startWeight.getFloat(profile.weightTypeId)
                        - profile.club10Weight
                                .getFloat(profile.weightTypeId);
                if (weightLoss <= diff) {
                    addClub10Award(club10Date, now);
                    club10Added = true;
                }
            }

            if (profile.isTarget && profile.targetWeight != null && !targetAdded
                    && weightLoss <= profile.targetWeight
                            .getFloat(profile.weightTypeId)) {
                addTargetAward(achievedDate, now);
                targetAdded = true;
            }
            Award weightAward = new Award(weightLoss / unitDivisor,
                    Award.Type.Weight);
            weightAward.unitType = profile.weightTypeId;
            awards.add(weightAward);

            weightLoss -= awardFrequency;
        }
    }

    private void addClub10Award(long club10Date, long now) {
        Award clubTenAward = new Award(-1f, Award.Type.Club10);

        // Writes now only when no date is stored, which keeps the earliest achievement time.
        preferences.edit()
                .putLong(PREF_CLUB_10, club10Date == -1 ? now : club10Date)
                .apply();
        awards.add(clubTenAward);
    }

    private void addTargetAward(long achievedDate, long now) {
        Award targetAward = new Award(-1f, Award.Type.Target);
        preferences
                .edit()
                .putLong(PREF_TARGET_ACHIEVED,
                        achievedDate == -1 ? now : achievedDate).apply();
        awards.add(targetAward);
    }

    public boolean isNewAwardAvailable() {
        return preferences
                .getBoolean(PREF_NEW_AWARD, false);
    }

    public void seenNewAward() {
        preferences.edit().putBoolean(PREF_NEW_AWARD, false)
                .apply();
    }

    public ArrayList<Award> getAwards() {
        return awards;
    }

    public Award getLatestAward() {
        return latestAward;
    }

    /**
     * Draws only while latestAward is still in the list, and finds its position with indexOf.
     */
    private Bitmap getLatestAwardBitmap() {
        return (latestAward != null && awards.contains(latestAward)) ? getBitMap(
                awards.indexOf(latestAward), true) : null;
    }

    /**
     * Reuses the cached bitmap while the weak reference still holds it, and otherwise draws a new
     * one on the calling thread.
     */
    public void getLatestAwardBitmap(AwardBitmapCallback callback) {
        if (latestAward != null && awards.contains(latestAward)) {
            if (latestAwardBitmap == null || latestAwardBitmap.get() == null) {
                latestAwardBitmap = new WeakReference<Bitmap>(getLatestAwardBitmap());
            }
            callback.onAward(latestAwardBitmap.get());
        } else {
            callback.onFailure();
        }
    }

    /**
     * Uses the same reverse indexing as getBitMap, so an award's image stays fixed as larger
     * awards are added.
     */
    public int getAwardResourceId(int position) {
        int reverseIndex = awards.size() - 1 - position;
        return awardImageIds[reverseIndex % awardImageIds.length];
    }

    public interface AwardBitmapCallback {
        public abstract void onAward(Bitmap bitmap);

        public abstract void onFailure();
    }

    public interface AwardCallback {
        public abstract void onAward(String URI);

        public abstract void onFailure();
    }

    /**
     * Empties the list and drops the cached bitmap, and leaves the stored preferences as they are.
     */
    public void clear() {
        awards.clear();

        latestAward = null;
        if (latestAwardBitmap != null) {
            latestAwardBitmap.clear();
            latestAwardBitmap = null;
        }
    }

    public void getLatestAwardPath(final AwardCallback callback) {
        if (latestAward == null) {
            callback.onFailure();
        } else {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {

                    File dir = context.getFilesDir();
                    // latestAward is checked again because clear or setProfile may have changed it
                    // before the task runs.
                    if (latestAward != null) {

                        File imgFile = new File(dir,
                                "award_" + latestAward.value + "_"
                                        + latestAward.type.name() + ".png");

                        File[] mFiles = dir.listFiles(new FileFilter() {
                            @Override
                            public boolean accept(File pathname) {
                                return pathname.getAbsolutePath().endsWith(".png") && pathname.getAbsolutePath().contains("award_");
                            }
                        });
                        // Files checked before a match are deleted, and the loop returns as soon
                        // as the expected file is found.
                        for (File f : mFiles) {
                            if (f.getAbsolutePath().equals
                                    (imgFile.getAbsolutePath())) {
                                return f.getAbsolutePath();
                            }
                            f.delete();
                        }

                        if (latestAwardBitmap == null || latestAwardBitmap.get() == null) {
                            latestAwardBitmap = new WeakReference<Bitmap>(getLatestAwardBitmap());
                        }

                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(imgFile);
                            latestAwardBitmap.get().compress(Bitmap.CompressFormat.PNG,
                                    100, fos);
                            return imgFile.getAbsolutePath();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        return null;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String path) {
                    super.onPostExecute(path);
                    if (path == null) {
                        callback.onFailure();
                    } else {
                        callback.onAward("file://" + path);
                    }

                }
            }.execute();
        }
    }

    public CertificateFragment getCertificateFragment(Award award) {
        return CertificateFragment.newInstance(award, false);
    }

    /**
     * Passes latestAward as it stands, which is null before any award exists or after clear.
     */
    public CertificateFragment getLatestCertificateFragment() {
        return CertificateFragment.newInstance(latestAward, true);
    }

}

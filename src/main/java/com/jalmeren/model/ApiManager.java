/*
 * Wraps the app's remote services behind one shared instance. Each request first makes sure a
 * stored, unexpired client-credentials bearer token exists (new or legacy), then calls the
 * matching client and hands the result to a Retrofit callback or an RxJava observable.
 * Member-specific calls read the member id from the first Android account of the app's type, and
 * some also need that account's user auth token. Profile, county and role data are cached as JSON
 * in a private SharedPreferences file. Static content files are downloaded, compared with local
 * copies, cross-checked so home-page links resolve, and only then written to disk, with updates
 * announced on the event bus.
 */
package com.jalmeren.model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jalmeren.FabricHelper;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.features.migration.MigrationStates;
import com.jalmeren.features.weighin.ScheduledWeighInReceiver;
import com.jalmeren.features.weighin.WeighInActivity;
import com.jalmeren.model.events.DataErrorEvent;
import com.jalmeren.model.events.DataUpdateEvent;
import com.jalmeren.model.events.ProfileLoadedEvent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.ByteString;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import uk.co.valleno.thedistancekit.BusProvider;
import uk.co.valleno.thedistancekit.Version;

public class ApiManager {
	/**
	 * The five content files that refreshData downloads, each paired with the Gson type
	 * checkCompatibility uses to parse it. The array entries are shared and mutated: refreshData
	 * stores each changed file's downloaded JSON in its data field, which stays there after the
	 * run.
	 */
	final DataFile[] DATA_FILES = new DataFile[]{
			new DataFile("recipes.json", new TypeToken<List<Recipe>>(){}.getType()),
			new DataFile("successstories.json", new TypeToken<List<SuccessStory>>(){}.getType()),
			new DataFile("home.json", new TypeToken<List<HomePageItem>>(){}.getType()),
			new DataFile("homeguest.json", new TypeToken<List<HomePageItem>>(){}.getType()),
			new DataFile("appversions.json", new TypeToken<AppVersions>(){}.getType())
	};
	public static final String PREFS_CACHE = "com.jalmeren.cache";
	public static final String PREFS_FIELD_PROFILE = "profile";
	public static final String PREFS_FIELD_WEIGH_IN_HISTORY = "history";
	private static final String PREFS_FIELD_COUNTIES = "counties";
	public static final String PREFS_FIELD_ROLES = "roles";
	private static final String PREF_3_5_TOKENS_CLEARED = "3_5_tokens_cleared";
	/**
	 * Holds the week-of-year of the last counted weigh-in, which submitWeight uses to detect
	 * weigh-ins in two consecutive weeks.
	 */
	public static final String PREF_WEIGHTED1 = "weight_weeks1";
	/**
	 * Set true at the start of refreshData and reset in synchronize's finally block, so
	 * synchronize skips starting a second refresh while one is marked as running.
	 */
	boolean refreshing = false;
	private static ApiManager sInstance;
	private final Context context;
	private final AccountManager accountManager;
	private final SharedPreferences cache;

	/**
	 * The application context is kept rather than the caller's, so the shared instance does not
	 * hold on to an activity; the instance also subscribes itself to the event bus.
	 */
	public ApiManager(Context context) {
			this.context = context.getApplicationContext();
			accountManager = AccountManager.get(context);
		 	cache = context.getSharedPreferences(PREFS_CACHE, Context.MODE_PRIVATE);
			BusProvider.getInstance().register(this);
	}

	@Override
	protected void finalize() throws Throwable {
		// Removes the bus registration made in the constructor once the instance is collected.
		super.finalize();
		BusProvider.getInstance().unregister(this);
	}

	/**
	 * Lazily creates the single shared instance on first use; on later calls the context argument
	 * is ignored.
	 */
	public static ApiManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ApiManager(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * Blocking version of the token check: when a fetch is needed, the authorization request runs
	 * on the calling thread and the new token and expiry are stored through JalmeRenApi before
	 * returning. attemptLoginWithToken relies on this, so it must not be called from the main
	 * thread.
	 */
	private void checkAuthorization(JalmeRenApi.AuthType type) {
		SharedPreferences prefs = context.getSharedPreferences("com.jalmeren.prefs_auth", Context.MODE_PRIVATE);

		String token;
		long expiry;

		// One-time reset: while the cleared flag is absent, every stored token and expiry is
		// removed and the flag is set, so this run and any older tokens force a fresh fetch. After
		// that, tokens are read normally.
		if (!prefs.getBoolean(PREF_3_5_TOKENS_CLEARED, false)) {
			token = null;
			expiry = 0;
			prefs.edit().remove("bearer_token").remove("bearer_expiry").remove("bearer_token_legacy").remove("bearer_expiry_legacy").putBoolean(PREF_3_5_TOKENS_CLEARED, true).apply();
		} else {
			switch (type) {
				case AuthTypeLegacy:
					token = prefs.getString("bearer_token_legacy", null);
					expiry = prefs.getLong("bearer_expiry_legacy", 0);
					break;
				case AuthTypeNew:
				default:
					token = prefs.getString("bearer_token", null);
					expiry = prefs.getLong("bearer_expiry", 0);
					break;
			}
		}

		Date date = new Date();
		date.setTime(expiry);
		JalmeRenAuth client;
		// A missing token or an expiry at or before now triggers a new fetch. An expiry of 0 (the
		// default when nothing is stored) is always in the past.
		if (token == null || date.compareTo(new Date()) <= 0) {
			switch (type) {
				case AuthTypeLegacy:
					client = JalmeRenAuth.getClient(context);
					Authorization legacyAuth = client.getAuthorizationLegacy("client_credentials", "read");
					Date legacyExpiry = new Date();
					// expiresIn is in seconds and is converted to milliseconds from now. For
					// example, expiresIn 3600 stores an expiry one hour after the response is
					// handled.
					legacyExpiry.setTime(legacyExpiry.getTime() + legacyAuth.expiresIn * 1000);
					JalmeRenApi.setLegacyBearerToken(context, legacyAuth.accessToken, legacyExpiry);
					break;
				case AuthTypeNew:
					client = JalmeRenAuth.getClient(context);
					Authorization auth = client.getAuthorization("client_credentials", "read");
					Date expiryDate = new Date();
					expiryDate.setTime(expiryDate.getTime() + auth.expiresIn * 1000);
					JalmeRenApi.setBearerToken(context, auth.accessToken, expiryDate);
					break;
			}
		}
	}
	/**
	 * Removes both token pairs but keeps the one-time cleared flag, so the next check simply
	 * fetches new tokens without repeating the reset.
	 */
	public void clearAuthTokens() {
		SharedPreferences prefs = context.getSharedPreferences("com.jalmeren.prefs_auth", Context.MODE_PRIVATE);
		prefs.edit().remove("bearer_token_legacy").remove("bearer_expiry_legacy").remove("bearer_token").remove("bearer_expiry").apply();
	}

	/**
	 * Adapts the callback-based token check to RxJava. Each subscription runs the check and emits
	 * a single null followed by completion, or emits the RetrofitError. Callers flatMap on it so
	 * their request starts only after a valid token is stored.
	 */
	private Observable<Void> checkAuthorizationObs(final JalmeRenApi.AuthType type) {
		return Observable.create(new Observable.OnSubscribe<Void>() {
			@Override
			public void call(final Subscriber<? super Void> subscriber) {
				checkAuthorization(type, new AuthorizationCallback() {
					@Override
					public void onCompletion() {
						subscriber.onNext(null);
						subscriber.onCompleted();
					}

					@Override
					public void onFailure(RetrofitError error) {
						subscriber.onError(error);
					}
				});
			}
		});
	}

	/**
	 * Asynchronous token check used by almost every request. It reads the same stored token as the
	 * blocking version and applies the same one-time reset. When the token is still valid, it
	 * calls onCompletion immediately on the calling thread. Otherwise it fetches a token, stores
	 * it, and only then calls onCompletion, so the client built in the completion callback picks
	 * up the new token. A fetch failure goes to onFailure unchanged.
	 */
	private void checkAuthorization(JalmeRenApi.AuthType type, final AuthorizationCallback callback) {
		SharedPreferences prefs = context.getSharedPreferences("com.jalmeren.prefs_auth", Context.MODE_PRIVATE);

		String token;
		long expiry;

		if (!prefs.getBoolean(PREF_3_5_TOKENS_CLEARED, false)) {
			token = null;
			expiry = 0;
			prefs.edit().remove("bearer_token").remove("bearer_expiry").remove("bearer_token_legacy").remove("bearer_expiry_legacy").putBoolean(PREF_3_5_TOKENS_CLEARED, true).apply();
		} else {
			switch (type) {
				case AuthTypeLegacy:
					token = prefs.getString("bearer_token_legacy", null);
					expiry = prefs.getLong("bearer_expiry_legacy", 0);
					break;
				case AuthTypeNew:
				default:
					token = prefs.getString("bearer_token", null);
					expiry = prefs.getLong("bearer_expiry", 0);
					break;
			}
		}

		Date date = new Date();
		date.setTime(expiry);
		JalmeRenAuth client;
		if (token == null || date.compareTo(new Date()) <= 0) {
			switch (type) {
				case AuthTypeLegacy:
					client = JalmeRenAuth.getClient(context);
					client.getAuthorizationLegacy("client_credentials", "read", new Callback<Authorization>() {
						@Override
						public void success(Authorization authorization, Response response) {
							Date expiryDate = new Date();
							expiryDate.setTime(expiryDate.getTime() + authorization.expiresIn * 1000);
							JalmeRenApi.setLegacyBearerToken(context, authorization.accessToken, expiryDate);
							callback.onCompletion();
						}

						@Override
						public void failure(RetrofitError error) {
							callback.onFailure(error);
						}
					});
					break;
				case AuthTypeNew:
					client = JalmeRenAuth.getClient(context);
					client.getAuthorization("client_credentials", "read", new Callback<Authorization>() {
						@Override
						public void success(Authorization authorization, Response response) {
							Date expiryDate = new Date();
							expiryDate.setTime(expiryDate.getTime() + authorization.expiresIn * 1000);
							JalmeRenApi.setBearerToken(context, authorization.accessToken, expiryDate);
							callback.onCompletion();
						}

						@Override
						public void failure(RetrofitError error) {
							callback.onFailure(error);
						}
					});
					break;
			}
		} else {
			callback.onCompletion();
		}
	}

	/**
	 * Returns the first account of the app's account type, or null when none is registered. All
	 * member-specific requests take the member id from this account.
	 */
	private Account getAccount() {
		Account[] accounts = accountManager.getAccountsByType("com.jalmeren");

		if (accounts.length == 0) {
			return null;
		}

		return accounts[0];
	}

	/**
	 * Asks AccountManager for the account's "renewable" auth token with notifyAuthFailure set to
	 * true. The result is delivered on a Handler bound to the calling thread's Looper, so the
	 * caller needs a looper thread. With no account, onFailure is called at once.
	 */
	private void getUserAuthToken(final UserAuthorizationCallback callback) {
		Account account = getAccount();

		if (account == null) {
			callback.onFailure(new Exception("No account found"));
		} else {
			accountManager.getAuthToken(account, "renewable", null, true, new AccountManagerCallback<Bundle>() {
				@Override
				public void run(AccountManagerFuture<Bundle> future) {
					try {
						Bundle result = future.getResult();
						// The result bundle is checked in order: a token means success, an intent
						// means the user must sign in again, and an error code becomes an
						// Exception carrying the error message. If none of these keys is present,
						// no callback method is called.
						if (result.containsKey(AccountManager.KEY_AUTHTOKEN)) {
							callback.onCompletion(result.getString(AccountManager.KEY_AUTHTOKEN));
						} else if (result.containsKey(AccountManager.KEY_INTENT)) {
							callback.onTokenExpired((Intent) result.getParcelable(AccountManager.KEY_INTENT));
						} else if (result.containsKey(AccountManager.KEY_ERROR_CODE)) {
							callback.onFailure(new Exception(result.getString(AccountManager.KEY_ERROR_MESSAGE)));
						}
					} catch (OperationCanceledException e) {
						callback.onFailure(e);
					} catch (IOException e) {
						callback.onFailure(e);
					} catch (AuthenticatorException e) {
						callback.onFailure(e);
					}
				}
			}, new Handler());
		}
	}

	/**
	 * When no user token is available or it has expired, the callback fails.
	 */
	public void getSingleUseToken(final Callback<Login.SingleUseToken> callback) {
		// Chains three steps: the user's account token, then the app bearer token, then the
		// single-use-token request. Account-manager errors and expired tokens are wrapped as
		// unexpected RetrofitErrors, so the caller sees only Retrofit failures.
		getUserAuthToken(new UserAuthorizationCallback() {
			@Override
			public void onCompletion(final String authToken) {
				checkAuthorization(JalmeRenApi.AuthType.AuthTypeNew, new AuthorizationCallback() {
					@Override
					public void onCompletion() {
						Login.TokenRequest request = new Login.TokenRequest(authToken);
						JalmeRenApi.JalmeRenClient client = JalmeRenApi.getClient(context);
						client.createSingleUseToken(request, callback);
					}

					@Override
					public void onFailure(RetrofitError error) {
						callback.failure(error);
					}
				});
			}

			@Override
			public void onFailure(Exception error) {
				callback.failure(RetrofitError.unexpectedError(null, error));
			}

			@Override
			public void onTokenExpired(Intent intent) {
				callback.failure(RetrofitError.unexpectedError(null, new Exception("Token expired")));
			}
		});
	}

	/**
	 * Uses the shared getGroups endpoint with the "GetIrishGroupsByCounty" action and a county
	 * query parameter, matching the postcode and geocode lookups below.
	 */
	public void getIrishGroupsByCounty(final String county, final Callback<List<Group>> callback) {
		checkAuthorization(JalmeRenApi.AuthType.AuthTypeNew, new AuthorizationCallback() {
			@Override
			public void onCompletion() {
				Map<String, String> requestQuery = new HashMap<>();
				requestQuery.put("county", county);
				JalmeRenApi.JalmeRenClient client = JalmeRenApi.getClient(context);
				client.getGroups("GetIrishGroupsByCounty", requestQuery, callback);
			}

			@Override
			public void onFailure(RetrofitError error) {
				callback.failure(error);
			}
		});
	}

	/**
	 * The callback can be called twice: first with the cached county list when one parses, then
	 * again with the network result, which also replaces the cache. Cached JSON that fails to
	 * parse is only logged, and the network request still runs.
	 */
	public void getIrishCounties(final Callback<List<String>> callback) {
		if (cache.contains(PREFS_FIELD_COUNTIES)) {
			Type type = new TypeToken<ArrayList<String>>(){}.getType();
			try {
				ArrayList<String> counties = JalmeRenApi.gson.fromJson(cache.getString(PREFS_FIELD_COUNTIES, null), type);
				callback.success(counties, null);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}

		checkAuthorization(JalmeRenApi.AuthType.AuthTypeNew, new AuthorizationCallback() {
			@Override
			public void onCompletion() {
				JalmeRenApi.JalmeRenClient client = JalmeRenApi.getClient(context);
				client.getIrishCounties(new Callback<List<String>>() {
					@Override
					public void success(List<String> strings, Response response) {
						cache.edit().putString(PREFS_FIELD_COUNTIES, JalmeRenApi.gson.toJson(strings)).apply();
						callback.success(strings, response);
					}

					@Override
					public void failure(RetrofitError error) {
						callback.failure(error);
					}
				});
			}

			@Override
			public void onFailure(RetrofitError error) {
				callback.failure(error);
			}
		});
	}

	public void getGroups(final String postCode, final Callback<List<Group>> callback) {
		checkAuthorization(JalmeRenApi.AuthType.AuthTypeNew, new AuthorizationCallback() {
			@Override
			public void onCompletion() {
				Map<String, String> requestQuery = new HashMap<>();
				requestQuery.put("postcode", postCode);
				JalmeRenApi.JalmeRenClient client = JalmeRenApi.getClient(context);
				client.getGroups("GetGroupsByPostcode", requestQuery, callback);
			}

			@Override
			public void onFailure(RetrofitError error) {
				callback.failure(error);
			}
		});
	}

	/**
	 * Coordinates are sent as decimal strings in lat and lng query parameters, formatted by
	 * String.valueOf.
	 */
	public void getGroups(final double latitude, final double longitude, final Callback<List<Group>> callback) {
		checkAuthorization(JalmeRenApi.AuthType.AuthTypeNew, new AuthorizationCallback() {
			@Override
			public void onCompletion() {
				Map<String, String> requestQuery = new HashMap<>();
				requestQuery.put("lat", String.valueOf(latitude));
				requestQuery.put("lng", String.valueOf(longitude));
				JalmeRenApi.JalmeRenClient client = JalmeRenApi.getClient(context);
				client.getGroups("GetGroupsByGeoCode", requestQuery, callback);
			}

			@Override
			public void onFailure(RetrofitError error) {
				callback.failure(error);
			}
		});
  }
  
	/**
	 * True only when the stored role list exists and contains the online-member role code; a null
	 * list counts as not online.
	 */
	private boolean isOnlineMember() {
		ArrayList<Integer> roles = JalmeRenApplication.get(context).getLoginHelper().getRoles();

        return roles != null && roles.contains(Login.Role.ONLINE.code);
    }

    public void getMigrationStatus(final String memberId, final Callback<MigrationState> callback) {
		checkAuthorization(JalmeRenApi.AuthType.AuthTypeNew, new AuthorizationCallback() {
			@Override
			public void onCompletion() {
				JalmeRenApi.JalmeRenClient client = JalmeRenApi.getClient(context);
				client.getMigrationStatus(memberId, callback);
			}

			@Override
			public void onFailure(RetrofitError error) {
				callback.failure(error);
			}
		});
	}

	/**
	 * The state sent is always the ordinal of REGISTERED_INTEREST, so reordering the
	 * MigrationStates enum would change the value the server receives.
	 */
	public void setMigrationStatus(final String memberId, final Callback<Void> callback) {
		checkAuthorization(JalmeRenApi.AuthType.AuthTypeNew, new AuthorizationCallback() {
			@Override
			public void onCompletion() {
				MigrationState migrationState = new MigrationState(memberId, MigrationStates.REGISTERED_INTEREST.ordinal());
				JalmeRenApi.JalmeRenClient client = JalmeRenApi.getClient(context);
				client.setMigrationStatus(migrationState, callback);
			}

			@Override
			public void onFailure(RetrofitError error) {
				callback.failure(error);
			}
		});
	}

	public void isForcedToMigrate(final String memberId, final Callback<ForceMigration> callback) {
		checkAuthorization(JalmeRenApi.AuthType.AuthTypeNew, new AuthorizationCallback() {
			@Override
			public void onCompletion() {
				JalmeRenApi.JalmeRenClient client = JalmeRenApi.getClient(context);
				client.isForcedToMigrate(memberId, callback);
			}

			@Override
			public void onFailure(RetrofitError error) {
				callback.failure(error);
			}
		});
	}

	public void getMembersInviteUrl(final String memberId, final Callback<MigrationLink> callback) {
		checkAuthorization(JalmeRenApi.AuthType.AuthTypeNew, new AuthorizationCallback() {
			@Override
			public void onCompletion() {
				JalmeRenApi.JalmeRenClient client = JalmeRenApi.getClient(context);
				client.getMembersInviteUrl(memberId, callback);
			}

			@Override
			public void onFailure(RetrofitError error) {
				callback.failure(error);
			}
		});
	}

	/**
	 * Needs no bearer token, since it uses the global client directly. A "-STAGING" suffix is
	 * removed from the app version, so staging builds report the same version string as release
	 * builds.
	 */
	public void getVersionInformation(final Callback<ApiClient> callback) {
		JalmeRenApi.JalmeRenGlobalClient client = JalmeRenApi.getGlobalClient(context);
		client.getUpdateInformation("YOUR_APP_ID", Version.getAppVersion(context).replace("-STAGING", ""), callback);
	}

    /**
     * Formats today's date as year-month-day in the device's default time zone and locale;
     * subscribeToNewsLetter sends it as the sign-up date.
     */
    public String getCurrentDate(){
        Calendar cal = Calendar.getInstance();
        Date date=cal.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    public void subscribeToNewsLetter(Member member, final NewsletterCallback callback){
		JalmeRenNewsLetter client = JalmeRenNewsLetter.getClient(context);
		// Profile values of "Not specified" for vegetarian and gender are sent as empty strings.
		// Both fields must be non-null, because equals is called on them directly.
		NewsletterBody body = new NewsletterBody("email", Collections.singletonList(new NewsletterPerson(member.email,member.firstName,member.lastName,member.vegetarian.equals("Not specified")?"":member.vegetarian,"1",member.gender.equals("Not specified")?"":member.gender,"1", getCurrentDate())));
		client.signUp(body, new Callback<NewsletterResponse>() {
			@Override
			public void success(NewsletterResponse newsletterResponse, Response response) {
				Log.d("signup",newsletterResponse.toString());
				// Sign-up counts as successful only when the first entry of the response's success
				// list reports "OK" for the person record. Any other value, or a transport
				// failure, reports false.
				if(newsletterResponse.success.get(0).person_record_1.equals("OK")){
					callback.onCompletion(true);
				}else{
					callback.onCompletion(false);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Log.d("signup",error.getMessage());
				callback.onCompletion(false);
			}
		});
	}

	/**
	 * Food search uses the legacy token and legacy client and sends the free and syns searches as
	 * two independent requests, so each callback completes on its own. If fetching the token
	 * fails, both callbacks receive the same error.
	 */
	public void getFoods(final String keywords, @NonNull final Callback<List<Product>> freeFoodsCallback, @NonNull final Callback<List<Product>> synsFoodsCallback) {
		checkAuthorization(JalmeRenApi.AuthType.AuthTypeLegacy, new AuthorizationCallback() {
			@Override
			public void onCompletion() {
				JalmeRenApi.JalmeRenLegacyClient client;
				client = JalmeRenApi.getLegacyClient(context);

				client.getFreeFoods(keywords, freeFoodsCallback);
				client.getSynsFoods(keywords, synsFoodsCallback);
			}

			@Override
			public void onFailure(RetrofitError error) {
				freeFoodsCallback.failure(error);
				synsFoodsCallback.failure(error);
			}
		});
	}

	/**
	 * Synchronous login: it blocks on the token check and the login request, stores the returned
	 * roles through the login helper, and lets any RetrofitError propagate to the caller.
	 */
	public Login.Response attemptLoginWithToken(String token) throws RetrofitError {
		checkAuthorization(JalmeRenApi.AuthType.AuthTypeNew);
		Login.TokenRequest tokenRequest = new Login.TokenRequest(token);
		Login.Response response = JalmeRenApi.getClient(context).loginByToken(tokenRequest);
		updateRoles(response.roles);
		return response;
	}

	public void attemptLogin(final String email, final String password, final Callback<Login.Response> callback) {
		checkAuthorization(JalmeRenApi.AuthType.AuthTypeNew, new AuthorizationCallback() {
			@Override
			public void onCompletion() {
				Login.PasswordRequest loginRequest = new Login.PasswordRequest(email, password);
				JalmeRenApi.JalmeRenClient client = JalmeRenApi.getClient(context);
				client.attemptLogin(loginRequest, new Callback<Login.Response>() {
					@Override
					public void success(Login.Response response, Response rawResponse) {
						callback.success(response, rawResponse);
					}

					@Override
					public void failure(RetrofitError error) {
						callback.failure(error);
					}
				});
			}

			@Override
			public void onFailure(RetrofitError error) {
				callback.failure(error);
			}
		});

	}

	private void updateRoles(ArrayList<Integer> roles) {
		JalmeRenApplication.get(context).getLoginHelper().updateRoles(roles);
	}

	/**
	 * Revalidates the stored login by sending the account's user token to loginByToken.
	 * Account-manager problems are routed to onAuthException or onTokenExpired instead of failure,
	 * so callers can prompt the user to sign in again.
	 */
	public void validateLogin(final CallBackWithAuth<Login.Response> callback) {
		getUserAuthToken(new UserAuthorizationCallback() {
			@Override
			public void onCompletion(final String authToken) {
				checkAuthorization(JalmeRenApi.AuthType.AuthTypeNew, new AuthorizationCallback() {
					@Override
					public void onCompletion() {
						Login.TokenRequest token = new Login.TokenRequest(authToken);
						JalmeRenApi.JalmeRenClient client = JalmeRenApi.getClient(context);
						client.loginByToken(token, callback);
					}

					@Override
					public void onFailure(RetrofitError error) {
						callback.failure(error);
					}
				});
			}

			@Override
			public void onFailure(Exception error) {
				callback.onAuthException(error);
			}

			@Override
			public void onTokenExpired(Intent intent) {
				callback.onTokenExpired(intent);
			}
		});
	}

	/**
	 * Fails immediately when there is no account. Otherwise the memberId user data is read before
	 * the token check, so the callback uses the value captured at the time of the call.
	 */
	public void precheckWeight(final WeighIn.ApiWeight weight, @NonNull final Callback<WeighIn.PreCheckResult> callback) {
		final Account account = getAccount();

		if (account == null) {
			callback.failure(RetrofitError.unexpectedError(null, new Exception("No account")));
		} else {
			final String memberId = accountManager.getUserData(account, "memberId");
			checkAuthorization(JalmeRenApi.AuthType.AuthTypeNew, new AuthorizationCallback() {
				@Override
				public void onCompletion() {
					String weightType;
					Map<String, String> weightMap = new HashMap<>(3);
					// The form fields depend on the unit: kilos sends Kilos; stones sends both
					// Stones and Pounds; any other type id is treated as pounds and sends Pounds
					// only. The matching unit label is sent alongside.
					if (weight.weightTypeId == WeighIn.WeightType.KILOS.getKey()) {
						weightMap.put("Kilos", String.valueOf(weight.kilos));
						weightType = WeighIn.WeightType.KILOS.getLabel();
					} else if (weight.weightTypeId == WeighIn.WeightType.STONES.getKey()) {
						weightMap.put("Stones", String.valueOf(weight.stones));
						weightMap.put("Pounds", String.valueOf(weight.pounds));
						weightType = WeighIn.WeightType.STONES.getLabel();
					} else {
						weightMap.put("Pounds", String.valueOf(weight.pounds));
						weightType = WeighIn.WeightType.POUNDS.getLabel();
					}

					JalmeRenApi.JalmeRenClient client = JalmeRenApi.getClient(context);
					client.precheckWeighIn(memberId, weightMap, weightType, callback);
				}

				@Override
				public void onFailure(RetrofitError error) {
					callback.failure(error);
				}
			});
		}
	}

	public void submitWeight(@NonNull final WeighIn.ApiWeight weight, @NonNull final Callback<WeighIn.Result> callback) {
		final Account account = getAccount();

    if (account == null) {
      callback.failure(RetrofitError.unexpectedError(null, new Exception("No account")));
    } else {
      final String memberId = accountManager.getUserData(account, "memberId");
      checkAuthorization(JalmeRenApi.AuthType.AuthTypeNew, new AuthorizationCallback() {
        @Override
        public void onCompletion() {
          JalmeRenApi.JalmeRenClient client = JalmeRenApi.getClient(context);
					client.submitWeighIn(memberId, weight, new Callback<WeighIn.Result>() {
						@Override
						public void success(WeighIn.Result result, Response response) {
							// The local weigh-in data is refreshed before the caller's success
							// callback runs. The rate-and-review bookkeeping below runs after the
							// caller has been notified.
							WeighInHelper.getInstance(context).refresh(null);
							callback.success(result, response);

							SharedPreferences rateAndReview = context.getSharedPreferences("rate&review", Context.MODE_PRIVATE);
							SharedPreferences.Editor ed = rateAndReview.edit();
							// Only counted when feedback has not yet been recorded in the
							// rate-and-review preferences and a signed-in account exists.
							if (!rateAndReview.getBoolean("feedback", false) && JalmeRenApplication.get(context).getLoginHelper().getAccount() != null) {
								int currentWeek = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR); //e.g 44

								int weightWeek1 = rateAndReview.getInt(PREF_WEIGHTED1, -1);
								// Example: with no stored week, week 44 is stored. A later
								// weigh-in in week 45 (44 + 1) opens the rate-and-review prompt
								// and leaves 44 stored. A weigh-in in week 47 instead replaces the
								// stored week with 47.
								if (weightWeek1 == -1) {
									ed.putInt(PREF_WEIGHTED1, currentWeek);
									ed.apply();
								
								} else {
									// weighed in on two consecutive weeks
									if (rateAndReview.getInt(PREF_WEIGHTED1, -1) + 1 == currentWeek) {
										WeighInActivity.rateAndReview(context);
									} else {
										ed.putInt(PREF_WEIGHTED1, currentWeek);
										ed.apply();
									}
								}
							}
						}

						@Override
						public void failure(RetrofitError error) {
							callback.failure(error);
						}
					}
					);
        }

        @Override
        public void onFailure(RetrofitError error) {

          callback.failure(error);
        }
      });
    }
  }

  public void deleteWeight(final int weightId, @NonNull final Callback<Void> callback) {
			final Account account = getAccount();

			if (account == null) {
				callback.failure(RetrofitError.unexpectedError(null, new Exception("No account")));
			} else {
				final String memberId = accountManager.getUserData(account, "memberId");
				checkAuthorization(JalmeRenApi.AuthType.AuthTypeNew, new AuthorizationCallback() {
					@Override
					public void onCompletion() {
						JalmeRenApi.JalmeRenClient client = JalmeRenApi.getClient(context);
						client.deleteWeighIn(memberId, weightId, new Callback<Void>() {
							@Override
							public void success(Void result, Response response) {
								// As with submit and update, the local weigh-in data is refreshed
								// before the caller hears of the successful delete.
								WeighInHelper.getInstance(context).refresh(null);
								callback.success(result, response);
							}

							@Override
							public void failure(RetrofitError error) {
								callback.failure(error);
							}
						})
						;
					}

					@Override
					public void onFailure(RetrofitError error) {
						callback.failure(error);
					}
				});
			}
		}

		public void updateWeight(final int weightId, final WeighIn.ApiWeight weight, final Callback<WeighIn.Result> callback) {
				final Account account = getAccount();

				if (account == null) {
					callback.failure(RetrofitError.unexpectedError(null, new Exception("No account")));
				} else {
					final String memberId = accountManager.getUserData(account, "memberId");
					checkAuthorization(JalmeRenApi.AuthType.AuthTypeNew, new AuthorizationCallback() {
						@Override
						public void onCompletion() {
							JalmeRenApi.JalmeRenClient client = JalmeRenApi.getClient(context);
							client.updateWeighIn(memberId, weightId, weight, new Callback<WeighIn.Result>() {
												@Override
								public void success(WeighIn.Result result, Response response) {
									WeighInHelper.getInstance(context).refresh(null);
									callback.success(result, response);
												}

												@Override
								public void failure(RetrofitError error) {
									callback.failure(error);
												}
							}
							);
						}

						@Override
						public void onFailure(RetrofitError error) {
							callback.failure(error);
						}
					});
				}
		}

	/**
	 * Emits nothing when there is no account. Otherwise it emits one ApiResponse after the token
	 * check and a raw request. The raw body is read fully as UTF-8, using the body's reported
	 * length, and parsed with the API's Gson.
	 */
	public Observable<ApiResponse<WeighIn.NextWeighInDateResult>> getNextWeighIn() {
		final Account account = getAccount();

		if (account == null) {
			return Observable.empty();
		} else {
			final String memberId = accountManager.getUserData(account, "memberId");
			Callback<WeighIn.NextWeighInDateResult> callback = new Callback<WeighIn.NextWeighInDateResult>() {
				@Override
				public void success(WeighIn.NextWeighInDateResult nextWeighInDateResult, Response response) {

				}

				@Override
				public void failure(RetrofitError error) {

				}
			};

			return checkAuthorizationObs(JalmeRenApi.AuthType.AuthTypeNew)
					.flatMap(new Func1<Void, Observable<Response>>() {
						@Override
						public Observable<Response> call(Void aVoid) {
							JalmeRenApi.JalmeRenClient client = JalmeRenApi.getClient(context);
							return client.getWeighInDate(memberId);
						}
					})
					.map(new Func1<Response, ApiResponse<WeighIn.NextWeighInDateResult>>() {
						@Override
						public ApiResponse<WeighIn.NextWeighInDateResult> call(Response response) {
							try {
								String json = ByteString.read(response.getBody().in(), (int) response.getBody().length()).utf8();
								WeighIn.NextWeighInDateResult result = JalmeRenApi.gson.fromJson(json, WeighIn.NextWeighInDateResult.class);
								return new ApiResponse<>(result, response);
							} catch (IOException e) {
								e.printStackTrace();
								// On a read error the stack trace is printed and null is emitted
								// in place of an ApiResponse, so subscribers must allow a null
								// item.
								return null;
							}
						}
					});
		}
	}

		/**
		 * Paged history: Limit and Offset are sent as query values, for example limit 10 and
		 * offset 20 to ask for the third page of ten. Emits nothing when there is no account.
		 */
		public Observable<WeighInHistory> getWeighInHistory(final int limit, final int offset) {
			final Account account = getAccount();

			if (account == null) {
				return Observable.empty();
			} else {
				final String memberId = accountManager.getUserData(account, "memberId");
				return checkAuthorizationObs(JalmeRenApi.AuthType.AuthTypeNew)
						.flatMap(new Func1<Void, Observable<WeighInHistory>>() {
							@Override
							public Observable<WeighInHistory> call(Void aVoid) {
								JalmeRenApi.JalmeRenClient client = JalmeRenApi.getClient(context);
								Map<String, String> args = new HashMap<>(3);
								args.put("Limit", String.valueOf(limit));
								args.put("Offset", String.valueOf(offset));
								return client.getWeighInHistory(memberId, args);
							}
						});
			}
		}

		/**
		 * Unpaged variant that passes no query map, leaving paging to the server's defaults.
		 */
		public Observable<WeighInHistory> getWeighInHistory() {
				final Account account = getAccount();

				if (account == null) {
					return Observable.empty();
				} else {
					final String memberId = accountManager.getUserData(account, "memberId");
					return checkAuthorizationObs(JalmeRenApi.AuthType.AuthTypeNew)
							.flatMap(new Func1<Void, Observable<WeighInHistory>>() {
								@Override
								public Observable<WeighInHistory> call(Void aVoid) {
									JalmeRenApi.JalmeRenClient client = JalmeRenApi.getClient(context);
									return client.getWeighInHistory(memberId, null);
								}
							});
				}
		}

	public Observable<WeighInWeek.WeightLog> getWeighIn(final int id) {
				final Account account = getAccount();

				if (account == null) {
					return Observable.empty();
				} else {
					final String memberId = accountManager.getUserData(account, "memberId");
					return checkAuthorizationObs(JalmeRenApi.AuthType.AuthTypeNew)
							.flatMap(new Func1<Void, Observable<WeighInWeek.WeightLog>>() {
								@Override
								public Observable<WeighInWeek.WeightLog> call(Void aVoid) {
									JalmeRenApi.JalmeRenClient client = JalmeRenApi.getClient(context);
									return client.getWeighIn(memberId, id);
								}
							});
				}
		}

		/**
		 * Reads the cached profile without any network access. When no profile is cached, Gson
		 * receives a null string and returns null.
		 */
		public Profile getProfile() {
			return JalmeRenApi.gson.fromJson(cache.getString(PREFS_FIELD_PROFILE, null), Profile.class);
		}

	/**
	 * Unless skipCache is set, a cached profile is delivered first, so success can be called
	 * twice: once from the cache and once from the network. The network path needs the account's
	 * user token as well as the app bearer token.
	 */
	public void getProfile(final CallBackWithAuth<Profile> callback, boolean skipCache) {
		if (!skipCache && cache.contains(PREFS_FIELD_PROFILE)) {
			Profile profile = JalmeRenApi.gson.fromJson(cache.getString(PREFS_FIELD_PROFILE, null), Profile.class);
			callback.success(profile, null);
		}

		getUserAuthToken(new UserAuthorizationCallback() {
			@Override
			public void onCompletion(final String authToken) {
				checkAuthorization(JalmeRenApi.AuthType.AuthTypeNew, new AuthorizationCallback() {
					@Override
					public void onCompletion() {
							Login.TokenRequest token = new Login.TokenRequest(authToken);
							JalmeRenApi.JalmeRenClient client = JalmeRenApi.getClient(context);
							client.getProfile(token, new Callback<Profile>() {
								@Override
								public void success(final Profile profile, Response response) {
											// A profile carrying profileError triggers a login
											// revalidation. A rejected login reports an
											// AuthException with the server's description. An
											// accepted login still reports a failure, because no
											// usable profile was returned.
											if (profile.profileError != null) { // account not valid
												Log.d("ApiManager","Account is not valid");
												validateLogin(new CallBackWithAuth<Login.Response>() { // attempt log in
													@Override
													public void onAuthException(Exception error) {
														callback.onAuthException(error);
													}

													@Override
													public void onTokenExpired(Intent intent) {
														callback.onTokenExpired(intent);
													}

												@Override
												public void success(Login.Response login, Response response) {
													if(!login.loginSuccess) {
														callback.onAuthException(new AuthException(login.loginErrorDescription));
														}else{
														callback.failure(RetrofitError.unexpectedError(null, new IllegalStateException("Profile error")));
														}
													}
												@Override
												public void failure(RetrofitError error) {
														callback.failure(error);
													}
												});
											} else {
												// On a valid profile, the order is: cache it,
												// announce it on the bus, update the weigh-in
												// helper, reschedule the weigh-in alarm from
												// preferences, and finally pass it to the caller.
												cache.edit().putString(PREFS_FIELD_PROFILE, JalmeRenApi.gson.toJson(profile)).apply();
												BusProvider.getInstance().post(new ProfileLoadedEvent());
												WeighInHelper.getInstance(context).updateFromProfile(profile);
												new ScheduledWeighInReceiver.Helper(context).scheduleAlarmFromPreferences();
												callback.success(profile, response);
											}
									}

								@Override
								public void failure(RetrofitError error) {
									callback.failure(error);
									}
							});
							}

					@Override
					public void onFailure(RetrofitError error) {
						callback.failure(error);
					}
				});
			}

			@Override
			public void onFailure(Exception error) {
				callback.onAuthException(error);
			}

			@Override
			public void onTokenExpired(Intent intent) {
				callback.onTokenExpired(intent);
			}
		});
	}

    /**
     * Generic cache read: returns null when the key is absent, otherwise parses the stored JSON
     * into the requested class.
     */
    public <T> T fromCache(String cacheKey, Class<T> type) {
        return cache.contains(cacheKey) ? JalmeRenApi.gson.fromJson(cache.getString(cacheKey, null), type) : null;
    }

	/**
	 * Runs refreshData on a new background thread. Data problems are logged and posted as a
	 * DataErrorEvent with the combined message, while network and IO errors are only logged. The
	 * finally block clears the refreshing flag in every case.
	 */
	public void synchronize() {
		if (!refreshing) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						List<JalmeRenData.JalmeRenError> parseErrors = refreshData(false);

						if (parseErrors != null && !parseErrors.isEmpty()) {
							JalmeRenData.DataException dataException = new JalmeRenData.DataException(parseErrors);
							FabricHelper.logException(dataException);
							BusProvider.getInstance().post(new DataErrorEvent(dataException.getMessage()));
						}
					} catch (IOException | RetrofitError e) {
						FabricHelper.logException(e);
					} finally {
						refreshing = false;
					}
				}
			}).start();
		}
	}

	@WorkerThread
	public List<JalmeRenData.JalmeRenError> refreshData(boolean includeTests) throws IOException, RetrofitError {
		refreshing = true;
		ArrayList<DataFile> updates = new ArrayList<>();

		for (DataFile file : DATA_FILES) {
			JsonElement data = JalmeRenData.getClient(context).getJsonFile(file.fileName);
			JsonElement cache = JalmeRenData.getCachedJson(context, file.fileName);
			// JsonElement equality compares parsed structure, so changes that affect only
			// formatting or whitespace do not count as updates.
			if (!data.equals(cache)) {
				file.data = data;
				updates.add(file);
			}
		}

		if (!updates.isEmpty()) {
			// Validation runs before any file is written, so a bad update leaves every local file
			// as it was instead of writing part of the set.
			List<JalmeRenData.JalmeRenError> errors = checkCompatibility(updates, includeTests);
			if (!errors.isEmpty()) {
				return errors;
			}

			for (DataFile file : updates) {
				File localFile = new File(JalmeRenData.getDataPath(context) + "/json", file.fileName);

				localFile.getParentFile().mkdirs();
				// The file is written only if it already exists or could be created. The writer
				// replaces the content rather than appending, and it is closed even when the write
				// fails.
				boolean valid = localFile.exists() || localFile.createNewFile();

				if (valid) {
					FileWriter writer = new FileWriter(localFile, false);
					try {
						writer.write(file.data.toString());
					} finally {
						writer.close();
					}
				}
			}
			BusProvider.getInstance().post(new DataUpdateEvent());
		}
		return null;
	}

	/**
	 * Builds a complete content set for validation: files in this update are parsed from their new
	 * JSON, and any file not updated is loaded from the current local data. The member home page
	 * and the guest home page are then each checked against the same recipes and stories.
	 */
	private List<JalmeRenData.JalmeRenError> checkCompatibility(ArrayList<DataFile> updates, boolean includeTests) {
		List<HomePageItem> member = null;
		List<HomePageItem> guest = null;
		List<Recipe> recipes = null;
		List<SuccessStory> stories = null;
		AppVersions appVersion = null;

		for (DataFile update : updates) {
			switch (update.fileName) {
				case "home.json":
					member = JalmeRenData.gson.fromJson(update.data, update.type);
					break;
				case "homeguest.json":
					guest = JalmeRenData.gson.fromJson(update.data, update.type);
					break;
				case "recipes.json":
					recipes = JalmeRenData.gson.fromJson(update.data, update.type);
					break;
				case "successstories.json":
					stories = JalmeRenData.gson.fromJson(update.data, update.type);
					break;
				case "appversions.json":
					appVersion = JalmeRenData.gson.fromJson(update.data, update.type);
					break;
			}
		}

		if (member == null) {
			member = JalmeRenData.getHomePage(context, true);
		}

		if (guest == null) {
			guest = JalmeRenData.getHomePage(context, false);
		}

		if (recipes == null) {
			recipes = JalmeRenData.getRecipes(context, false);
		}

		if (stories == null) {
			stories = JalmeRenData.getSuccessStories(context);
		}

		if (appVersion == null) {
			appVersion = JalmeRenData.getAppVersions(context);
		}

		// Test mode appends two panels linking to recipe and story page names. These links are
		// validated like real content, which requires the member home-page list to accept
		// additions.
		if (includeTests) {
			HomePagePanel test1 = new HomePagePanel();
			HomePagePanel test2 = new HomePagePanel();

			test1.destination = "/recipes/eskfjneiof.aspx";
			test2.destination = "/success-stories/fwkjenf.aspx";
			member.add(test1);
			member.add(test2);
		}

		List<JalmeRenData.JalmeRenError> errors = new ArrayList<>();
		errors.addAll(checkCompatibility(member, recipes, stories));
		errors.addAll(checkCompatibility(guest, recipes, stories));

		return errors;
	}

	/**
	 * Checks every home-page item whose destination path matches the recipe or story pattern. Each
	 * such item produces a compatibility error when no loaded recipe or story has the linked page
	 * name. Items matching neither pattern are not checked.
	 */
	private List<JalmeRenData.JalmeRenError> checkCompatibility(List<HomePageItem> homeContent, List<Recipe> recipes, List<SuccessStory> stories) {
		List<JalmeRenData.JalmeRenError> errors = new ArrayList<>();

		for (HomePageItem item : homeContent) {
			Uri uri = Uri.parse(item.getDestination());
			String path = uri.getPath();
			String id;
			Matcher matcher;
			boolean valid;

			matcher = RECIPE_PATTERN.matcher(path);
			if (matcher.find()) {
				// Group 1 is the page name between the folder and the .aspx suffix. For example,
				// "/recipes/eskfjneiof.aspx" yields "eskfjneiof", which is compared with each
				// recipe's pageName.
				id = matcher.group(1);

				valid = false;
				for (Recipe recipe : recipes) {
					// Parse errors are collected from every recipe examined up to the match, or
					// from all recipes when none matches. The same recipe's errors can therefore
					// appear once for each item that links into recipes.
					errors.addAll(recipe.parseErrors);
					if (recipe.pageName.equals(id)) {
						valid = true;
						break;
					}
				}

				if (!valid) {
					errors.add(new JalmeRenData.JalmeRenError(item.getDestination(), JalmeRenData.JalmeRenError.ErrorType.COMPATIBILITY));
				}
			}

			matcher = SUCCESS_PATTERN.matcher(path);
			if (matcher.find()) {
				id = matcher.group(1);

				valid = false;
				for (SuccessStory story : stories) {
					// Stories follow the same rule as recipes: parse errors of each story examined
					// are added before its page name is compared.
					errors.addAll(story.parseErrors);
					if (story.pageName.equals(id)) {
						valid = true;
						break;
					}
				}

				if (!valid) {
					errors.add(new JalmeRenData.JalmeRenError(item.getDestination(), JalmeRenData.JalmeRenError.ErrorType.COMPATIBILITY));
				}
			}
		}

		return errors;
	}

	/**
	 * Result of the bearer-token check. onCompletion means a usable token is stored; onFailure
	 * carries the failed token request.
	 */
	private interface AuthorizationCallback {
		void onCompletion();
		void onFailure(RetrofitError error);
	}

	/**
	 * Result of the account-manager token lookup. onTokenExpired carries the intent that lets the
	 * user sign in again.
	 */
	private interface UserAuthorizationCallback {
		void onCompletion(String authToken);
		void onFailure(Exception error);
		void onTokenExpired(Intent intent);
	}

	/**
	 * Callback for requests that need the user's account token. Account problems arrive through
	 * onAuthException and onTokenExpired, separately from Retrofit failure.
	 */
	public interface CallBackWithAuth<T> extends Callback<T> {
	void onAuthException(Exception error);
		void onTokenExpired(Intent intent);
	}

	public interface NewsletterCallback {
		void onCompletion(boolean success);
	}

	/**
	 * Unchecked exception carrying the server's login error description, passed to onAuthException
	 * when profile revalidation finds the login rejected.
	 */
	public static class AuthException extends RuntimeException {
		public AuthException(String message) {
			super(message);
		}
	}

	/**
	 * Regex for recipe links; group 1 is the page name. The dot before aspx is unescaped, so it
	 * matches any single character there.
	 */
	final Pattern RECIPE_PATTERN = Pattern.compile("/recipes/([^/]+).aspx");
	final Pattern SUCCESS_PATTERN = Pattern.compile("/success-stories/([^/]+).aspx");

	WeighInWeek.WeightLog weight1,weight2;

	/**
	 * One downloadable content file: its name, the Gson type used to parse it, and the JSON most
	 * recently downloaded for it when it differed from the cache.
	 */
	class DataFile {
		String fileName;
		Type type;
		JsonElement data;

		public DataFile(String fileName, Type type) {
			this.fileName = fileName;
			this.type = type;
		}
	}
}

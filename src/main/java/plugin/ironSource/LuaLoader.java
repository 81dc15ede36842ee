/*
 * Bridges Lua code in a Corona app to the LevelPlay ad mediation SDK, exposing banner,
 * interstitial and rewarded ads as one Lua library. invoke registers the named functions. init
 * saves a Lua listener and starts the SDK on a background thread. load builds an ad object per
 * format whose SDK callbacks become "ironSource" event tables, queued back to the Lua thread
 * through a CoronaRuntimeTaskDispatcher. show, hide, isLoaded and getSize act on those same static
 * ad objects, posting banner view work to the Android UI thread. Every event goes to the listener
 * reference that init stores, so init is expected to run before load.
 */
package plugin.ironSource;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.ironsource.mediationsdk.IronSource;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener;
import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;
import com.unity3d.mediation.segment.LevelPlaySegment;

/**
 * Serves both as the Lua module loader, through invoke, and as a Corona runtime lifecycle
 * listener. The nested function classes are inner classes, so they read and write this instance's
 * fields as well as the static ones.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
	/**
	 * Navigation bar height in pixels, cached by show for the "bottomAboveNavigationBar" position.
	 * A value of zero means it has not been found yet, so the lookup is retried on the next show.
	 */
	private static int navigationBarHeight;
	/**
	 * Banner height in density-independent units, chosen by getSize from isTablet just before it
	 * is used in that method's height formula.
	 */
	private static double bannerHeight;
	/**
	 * One ad unit id shared by all three formats. Each load that passes androidAdUnitId overwrites
	 * it. For example, loading an interstitial with "A" and then a rewarded ad with no options
	 * table creates the rewarded ad with "A".
	 */
	private static String adUnitId = "";
	/**
	 * The single banner view. load replaces it, destroyBanner clears it, and show, hide and
	 * getSize do nothing or return nothing while it is null.
	 */
	private static LevelPlayBannerAdView mBanner;
	/**
	 * Banner placement name from the last banner load that gave one. It persists, so a later load
	 * without a placement reuses the earlier name.
	 */
	private static String myPlacement;
    /**
     * Current interstitial. Each interstitial load replaces it with a new object.
     */
    private static LevelPlayInterstitialAd mInterstitial;
	/**
	 * Rewarded ad object, created on the first rewarded load only. Later loads reuse it and only
	 * call loadAd again, so a new androidAdUnitId does not reach it.
	 */
	private static LevelPlayRewardedAd mRewardedAd;

	/**
	 * Dispatcher made by init. It carries the init, impression-data and reward events to the Lua
	 * thread, so those events need init to have run first.
	 */
	private CoronaRuntimeTaskDispatcher initDispatcher;
    /**
     * App key read from init's options; passed to the init request builder even when the options
     * gave none and it is still null.
     */
    private String appKey = null;
    /**
     * Tracks whether a banner ad has loaded. The Lua thread sets it from banner callbacks and
     * destroyBanner; isLoaded reports it.
     */
    private boolean isBannerLoaded = false;
    /**
     * Set by banner load from its "tablet" option. It picks the LARGE ad size over BANNER, and 90
     * over 50 as the height in getSize.
     */
    private boolean isTablet = false;
    /**
     * Whether init asked for the test suite. It is read again in the init success callback to
     * decide whether to launch the suite.
     */
    private static Boolean launchSuite = false;
    /**
     * Lua registry reference to the listener function passed to init. Every event built in this
     * class is dispatched through it.
     */
    private int initLis;
    /**
     * Lua content height, refreshed from display.actualContentHeight on each getSize call.
     */
    private static double actualHeight;
	private static double actualWidth;
    /**
     * Built from the application context when the class loads.
     */
    private static final FrameLayout rootLayout = new FrameLayout(CoronaEnvironment.getApplicationContext());
    /**
     * Shared flag between show and hide. show always sets it false before posting its UI runnable.
     */
    private static Boolean isHidden = false;

	/**
	 * Registers this object for Corona runtime lifecycle callbacks as soon as the loader is
	 * created.
	 */
	public LuaLoader() {
		CoronaEnvironment.addRuntimeListener(this);
	}

	@Override
	public int invoke(LuaState L) {
		// Each entry's getName() becomes a key in the Lua library table, and its invoke runs when
		// Lua calls that key.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
				new init(),
				new load(),
				new show(),
				new hide(),
				new isLoaded(),
				new setProperties(),
				new getRewardedVideoPlacementInfo(),
				new getSize(),
				new getAdId(),
				new destroyBanner(),
				new debugMode(),
				new setFBTrackingEnabled(),
				new setMetaData(),
		};
		// The first Lua argument is the module name that require passes to the loader, so the
		// library is registered under whatever name the app required.
		String libName = L.toString( 1 );
		L.register(libName, luaFunctions);

		// register leaves the library table on the Lua stack, and returning 1 hands that table
		// back to require.
		return 1;
	}

    /**
     * Converts a Lua value to a string, formatting it as a number when the value at stack index -2
     * is a Lua number and as a plain Lua string conversion otherwise.
     */
    static String getStringFrom(LuaState L, int i) {
        switch (L.type(-2)) {
            case NUMBER:
                return String.valueOf(L.toNumber(i));
            default:
                return L.toString(i);
        }
    }

    /**
     * Maps null to an empty string, so pushString always receives a non-null value when SDK
     * getters return null.
     */
    private static String safeString(String in) {
        return (in != null) ? in : "";
    }

    /**
     * Reads the system navigation bar height in pixels from the platform "navigation_bar_height"
     * dimension. getIdentifier returns 0 when that resource does not exist, which this method
     * passes on as a height of 0.
     */
    public static int getSoftButtonsBarSizePort() {
        Resources resources = CoronaEnvironment.getApplicationContext().getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * Lua function getAdId. It ignores its arguments and always returns a single empty string.
     */
    private class getAdId implements NamedJavaFunction {
        @Override
        public String getName() {
            return "getAdId";
        }

        @Override
        public int invoke(LuaState L) {
           L.pushString("");
            return 1;
        }
    }

    /**
     * Lua function destroyBanner. It clears the loaded flag at once on the Lua thread and destroys
     * the banner view on the UI thread.
     */
    private class destroyBanner implements NamedJavaFunction {
        @Override
        public String getName() {
            return "destroyBanner";
        }

        @Override
        public int invoke(LuaState L) {
            // Cleared before the UI work runs, so an isLoaded("banner") call made right after this
            // returns false.
            isBannerLoaded = false;
            final Runnable runnableActivity = new Runnable() {
                public void run() {
					if (mBanner != null) {
						mBanner.destroy();
						mBanner = null;
					}
                }
            };

            // destroy and the null assignment run on the UI thread. A show runnable posted later
            // sees the null banner and returns early.
            CoronaEnvironment.getCoronaActivity().runOnUiThread(runnableActivity);

            return 0;
        }
    }
    /**
     * Lua function debugMode. It asks LevelPlay to validate the SDK integration against the
     * current Corona activity and returns nothing.
     */
    private class debugMode implements NamedJavaFunction {
        @Override
        public String getName() {
            return "debugMode";
        }

        @Override
        public int invoke(LuaState L) {
            LevelPlay.validateIntegration(CoronaEnvironment.getCoronaActivity());
            return 0;
        }
    }
    /**
     * Lua function setFBTrackingEnabled. It returns no values and changes no state.
     */
    private class setFBTrackingEnabled implements NamedJavaFunction {
        @Override
        public String getName() {
            return "setFBTrackingEnabled";
        }

        @Override
        public int invoke(LuaState L) {
            return 0;
        }
    }
    /**
     * Lua function setMetaData(key, value). It forwards both arguments as strings to
     * LevelPlay.setMetaData.
     */
    private class setMetaData implements NamedJavaFunction {
        @Override
        public String getName() {
            return "setMetaData";
        }

        @Override
        public int invoke(LuaState L) {
            String key = L.toString(1);
            String value = L.toString(2);

            LevelPlay.setMetaData(key, value);
            return 0;
        }
    }

    /**
     * Lua function setProperties(table). Each recognised key is applied only when its value is a
     * Lua string. Each getField is matched by a pop, so the table stays at index 1 for the next
     * key.
     */
    private class setProperties implements NamedJavaFunction {
        @Override
        public String getName() {
            return "setProperties";
        }

        @Override
        public int invoke(LuaState L) {
            // A non-table first argument makes the call do nothing.
            if (L.isTable(1)) {
// Age
                L.getField(1, "age");
                L.type(-1);
                L.pop(1);

				// Both dynamicUserId and userId feed setDynamicUserId. userId is read later, so
				// when both are strings, userId is the value that remains.
				L.getField(1, "dynamicUserId");
				if (L.type(-1) == LuaType.STRING) {
					LevelPlay.setDynamicUserId(L.toString(-1));
				}
				L.pop(1);

// Gender
                L.getField(1, "gender");
                L.type(-1);
                L.pop(1);

// User Id
                L.getField(1, "userId");
                if (L.type(-1) == LuaType.STRING) {
					LevelPlay.setDynamicUserId(L.toString(-1));
				}
                L.pop(1);

	      		// A string mediationSegment becomes the name of a new LevelPlaySegment, which is
	      		// then applied to LevelPlay.
	      		L.getField(1, "mediationSegment");
				if (L.type(-1) == LuaType.STRING) {
					LevelPlaySegment segment = new LevelPlaySegment();
					segment.setSegmentName(L.toString(-1));
					LevelPlay.setSegment(segment);
				}
				L.pop(1);

// Mediation Type
				L.getField(1, "mediationType");
				// mediationType goes to the IronSource class rather than LevelPlay.
				if (L.type(-1) == LuaType.STRING) {
					IronSource.setMediationType(L.toString(-1));
				}
				L.pop(1);
            }

            return 0;
        }
    }

	/**
	 * Lua function isLoaded(type). It returns one boolean for "banner", "interstitial",
	 * "rewardedVideo" or "offerwall", and no values for any other string.
	 */
	private class isLoaded implements NamedJavaFunction {
		@Override
		public String getName() {
			return "isLoaded";
		}

		@Override
		public int invoke(LuaState L) {
			// The banner answer comes from the isBannerLoaded flag kept by the banner callbacks,
			// not from the view itself.
			if (L.toString(1).equals("banner")) {
				L.pushBoolean(isBannerLoaded);
				return 1;
			} else if (L.toString(1).equals("interstitial")) {
                // Before the first interstitial load there is no ad object, so the answer is false
                // instead of a call to isAdReady.
                if (mInterstitial == null) {
                    L.pushBoolean(false);
                    return 1;
                }
                L.pushBoolean(mInterstitial.isAdReady());
                return 1;
			} else if (L.toString(1).equals("rewardedVideo")) {
                if (mRewardedAd == null) {
                    L.pushBoolean(false);
                    return 1;
                }

                L.pushBoolean(mRewardedAd.isAdReady());
                return 1;
			} else if (L.toString(1).equals("offerwall")) {
                L.pushBoolean(false);
                return 1;
            }
			// Unrecognised types return no values, so Lua receives nil.
			return 0;
		}
	}

	/**
	 * Lua function getSize(). It returns the banner's height and width in Lua content units, or no
	 * values when no banner view exists.
	 */
	private class getSize implements NamedJavaFunction {

		@Override
		public String getName() {
			// This is the Lua function name for the Java function
			return "getSize";
		}

		@Override
		public int invoke(LuaState L) {
			if (mBanner != null) {
				// Reads display.actualContentHeight and display.actualContentWidth from Lua
				// globals so that pixel sizes can be scaled into Lua content units.
				L.getGlobal("display");
				L.pushString(safeString("actualContentHeight"));
				L.getTable(-2);
				actualHeight = L.toNumber(-1);

				L.getGlobal("display");
				L.pushString(safeString("actualContentWidth"));
				L.getTable(-2);
				actualWidth = L.toNumber(-1);

				// The window's pixel size from DisplayMetrics is the denominator of the
				// pixel-to-content ratio below.
				DisplayMetrics metrics = new DisplayMetrics();

				CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
				activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int height = metrics.heightPixels;
				int width = metrics.widthPixels;

				// Tablets use 90; phones use 50, which both height branches assign.
				if (isTablet) {
					bannerHeight = 90;
				} else {
					if (height <= 720) {
						bannerHeight = 50;
					} else if (height > 720) {
						bannerHeight = 50;
					}
				}

				// Height in content units is (content height / screen pixels) × bannerHeight ×
				// density. For example, 480 content units on 1920 px with density 3 and a 50 dp
				// banner gives 480/1920 × 50 × 3 = 37.5.
				L.pushNumber((actualHeight / height) * bannerHeight * metrics.density); // height
				// Width uses the view's measured pixel width scaled by the same kind of ratio. For
				// example, 320 content units across 1080 px with a 1080 px banner gives 320. A
				// view not yet laid out reports a width of 0.
				L.pushNumber((actualWidth / width) * mBanner.getWidth()); // width
				return 2;
			}
			return 0;
		}
	}

	/**
	 * Lua function show(type, options). Banners are attached and made visible on the UI thread;
	 * interstitial and rewarded ads are shown directly on the Corona activity, with an optional
	 * placement.
	 */
	private class show implements NamedJavaFunction {

		@Override
		public String getName() {
			// This is the Lua function name for the Java function
			return "show";
		}

		@Override
		public int invoke(LuaState L) {
			// Reset for each format. Only a string "placement" in the options table sets it.
			String placement = "";
			Boolean hasPlacement = false;

			if (L.toString(1).equals("banner")) {
				String pos = null;
				// Only used when the position option is a number, in which case pos becomes "y".
				int posY = -10000;

				if (L.isTable(2)) {
					L.getField(2, "position");
					// Lua treats numbers as strings too, so a numeric position passes this check
					// first. The number check that follows then overrides pos with "y".
					if (L.isString(-1)) {
						pos = L.toString(-1);
					}
					if (L.isNumber(-1)) {
						posY = L.toInteger(-1);
						pos = "y";
					}
                    L.pop(1);
                }
				// Set before the runnable is posted, so the runnable always takes the branch that
				// lays out the view.
				isHidden = false;

                // Copies into final locals so the UI-thread runnable can capture the parsed
                // position.
                final String finalPos = pos;
                final int finalPosY = posY;

                // Runs on the UI thread because it reads the window, changes the view hierarchy
                // and changes visibility.
                final Runnable runnableActivity = new Runnable() {
                    public void run() {
                        FrameLayout.LayoutParams layoutParams;
                        // A banner destroyed or never loaded by the time this runs leaves nothing
                        // to show.
                        if (mBanner == null) {
                            return;
                        }
                        if (!isHidden) {

                            // The banner is placed directly into the activity's content
                            // FrameLayout, which is why FrameLayout.LayoutParams with gravity are
                            // built below.
                            FrameLayout contentLayout = CoronaEnvironment.getCoronaActivity()
                                    .findViewById(android.R.id.content);

                            // "top" pins the banner to the top edge. On Android P and later it
                            // also pushes the banner below any display cutout.
                            if (finalPos != null && finalPos.equals("top")) {
                                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);

                                // Map the layout to the edge of the screen.
                                WindowManager.LayoutParams lp = CoronaEnvironment.getCoronaActivity().getWindow().getAttributes();
                                // layoutInDisplayCutoutMode and DisplayCutout exist only from
                                // Android P. On older versions the banner sits at the top with no
                                // margin.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    lp.layoutInDisplayCutoutMode =
                                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                                    // Lets the window draw into the short-edge cutout area. The
                                    // cutout's top inset is then used as the margin, so the banner
                                    // starts just below the notch.
                                    CoronaEnvironment.getCoronaActivity().getWindow().setAttributes(lp);

                                    // Get the current display cutout.
                                    DisplayCutout displayCutout = CoronaEnvironment.getCoronaActivity()
                                            .getWindow()
                                            .getDecorView()
                                            .getRootView()
                                            .getRootWindowInsets()
                                            .getDisplayCutout();

                                    // getDisplayCutout returns null on devices without a cutout,
                                    // in which case the top margin stays 0.
                                    if (displayCutout != null) {
                                        // Keep the banner below the cutout.
                                        layoutParams.topMargin = displayCutout.getSafeInsetTop();
                                    }

                                }
                            } else if (finalPos != null && finalPos.equals("y")) {
                                // A numeric position is a Lua y coordinate that is converted to
                                // Android pixels and used as the top margin, with no gravity.
                                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.NO_GRAVITY);

                                Point p = CoronaEnvironment.getCoronaActivity().convertCoronaPointToAndroidPoint(0, finalPosY);
                                // For example, if the Lua y converts to 300 pixels, the banner's
                                // top margin is 275 pixels.
                                layoutParams.topMargin = p.y - 25;
                            } else if (finalPos != null && finalPos.equals("bottomAboveNavigationBar")) {
                                // Bottom gravity, lifted by the navigation bar height so the
                                // banner sits just above the on-screen buttons.
                                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

                                // Only queries resources while the cached height is still 0. A
                                // device without the resource keeps 0, and the banner sits at the
                                // bottom edge.
                                if (navigationBarHeight == 0) {
                                    navigationBarHeight = getSoftButtonsBarSizePort();
                                }

                                layoutParams.bottomMargin = navigationBarHeight;
                            } else {
                                // Any other or missing position, including "bottom", places the
                                // banner at the bottom edge.
                                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                            }

                            // Add the adView to the view hierarchy.
                            if (mBanner.getParent() == null) {
                                // Only a banner without a parent is added. When the view is
                                // already attached, the layout params computed above are not
                                // applied, and it keeps its first position.
                                contentLayout.addView(mBanner, layoutParams);
                            }
                            // The banner starts invisible after load, so it has to be made visible
                            // here.
                            mBanner.setVisibility(View.VISIBLE);
                        } else if (isHidden) {
                            mBanner.setVisibility(View.VISIBLE);
                        }

                        // Each banner show also asks the view to load an ad.
                        mBanner.loadAd();
                    }
                };

                // show returns to Lua immediately; the layout work happens later on the UI thread.
                CoronaEnvironment.getCoronaActivity().runOnUiThread(runnableActivity);
			} else if (L.toString(1).equals("interstitial")) {
				// The placement table is read before the null check, so options are parsed even
				// when no interstitial exists.
				hasPlacement = false;

				if (L.isTable(2)) {
					L.getField(2, "placement");
					if (L.type(-1) == LuaType.STRING) {
						placement = L.toString(-1);
						hasPlacement = true;
					}

					L.pop(1);
				}

				// A string placement is passed through as given. Otherwise the interstitial is
				// shown with no placement argument. Before any load there is nothing to show.
				if (mInterstitial == null) {
					return 0;
				}
				// Picks the two-argument showAd only when a string placement was found.
				if (hasPlacement) {
					mInterstitial.showAd(CoronaEnvironment.getCoronaActivity(), placement);
				} else {
					mInterstitial.showAd(CoronaEnvironment.getCoronaActivity());
				}
			} else if (L.toString(1).equals("rewardedVideo")) {
				// Reading the options happens after the null check, so a rewarded show before any
				// rewarded load returns without touching the table.
				hasPlacement = false;
				if (mRewardedAd == null) {
					return 0;
				}
				if (L.isTable(2)) {
					L.getField(2, "placement");
					if (L.type(-1) == LuaType.STRING) {
						// A string placement shows the ad at once with that placement. The flag
						// stops the fallback call below, so the ad is shown only once.
						mRewardedAd.showAd(CoronaEnvironment.getCoronaActivity(), L.toString(-1));
						hasPlacement = true;
					}

					L.pop(1);
				}

				// Missing options or a non-string placement fall back to showing with no
				// placement.
				if (!hasPlacement) {
					mRewardedAd.showAd(CoronaEnvironment.getCoronaActivity());
				}
			} else if (L.toString(1).equals("offerwall")) {
			}

			return 0;
		}
	}

	private class hide implements NamedJavaFunction {

		@Override
		public String getName() {
			// This is the Lua function name for the Java function
			return "hide";
		}

		@Override
		public int invoke(LuaState L) {
			// Lua function hide(type). Only "banner" does anything. It makes the view invisible
			// but keeps it attached, and leaves isBannerLoaded unchanged.
			if (L.toString(1).equals("banner")) {
                final Runnable runnableActivity = new Runnable() {
                    public void run() {
	                    // Checked on the UI thread, since destroyBanner may have cleared the view
	                    // between posting and running.
	                    if (mBanner != null) {
	                        mBanner.setVisibility(View.INVISIBLE);
	                    }
                    }
                };
                // The view keeps its place in the hierarchy, so the next show finds a parent and
                // only sets it visible again.
                CoronaEnvironment.getCoronaActivity().runOnUiThread(runnableActivity);

			} else if (L.toString(1).equals("interstitial")) {
			}

			return 0;
		}
	}

	/**
	 * Lua function getRewardedVideoPlacementInfo. It returns no values.
	 */
	private class getRewardedVideoPlacementInfo implements NamedJavaFunction {
		@Override
		public String getName() {
			// This is the Lua function name for the Java function
			return "getRewardedVideoPlacementInfo";
		}

		@Override
		public int invoke(LuaState L) {
			return 0;
		}
	}

	/**
	 * Lua function init(listener, options). It saves the listener, reads the options, then starts
	 * LevelPlay off the Lua thread and reports the outcome as an "init" event.
	 */
	private class init implements NamedJavaFunction {
		@Override
		public String getName() {
			// This is the Lua function name for the Java function
			return "init";
		}

		@Override
		public int invoke(LuaState L) {
			// Stores the function at argument 1 in the Lua registry. Every later event, from every
			// format, is dispatched to this reference.
			initLis = CoronaLua.newRef(L, 1);

			// Tied to this Lua state's runtime, so tasks sent from SDK or background threads run
			// on the Lua thread, where the Lua state may be used.
			initDispatcher = new CoronaRuntimeTaskDispatcher(L);

			// A final copy for the init callbacks. The impression listener reads the field
			// instead.
			final int listener = initLis;

			Boolean clientSideCallback = false;

			// Every option is read only when its value has the expected Lua type. Other types are
			// ignored, and the stack is popped after each field.
			if (L.isTable(2)) {
				L.getField(2, "androidAppKey");
				if (L.type(-1) == LuaType.STRING) {
					appKey = L.toString(-1);
				}
				L.pop(1);

				// The test-suite flag is written to LevelPlay metadata before init, with "enable"
				// or "disable". The suite itself is launched only after a successful init.
				L.getField(2, "testSuite");
				switch(L.type(-1)) {
					case BOOLEAN:
						launchSuite = L.toBoolean(-1);
						if (launchSuite) {
							LevelPlay.setMetaData("is_test_suite", "enable");
						} else {
							LevelPlay.setMetaData("is_test_suite", "disable");
						}
						break;

				}
				L.pop(1);

				L.getField(2, "clientSideCallback");
				switch(L.type(-1)) {
					case BOOLEAN:
						clientSideCallback = L.toBoolean(-1);
						break;

				}
				L.pop(1);

				// A boolean GDPR option is passed straight to LevelPlay.setConsent before
				// initialisation.
				L.getField(2, "GDPR");
				switch(L.type(-1)) {
					case BOOLEAN:
						LevelPlay.setConsent(L.toBoolean(-1));
						break;
				}
				L.pop(1);

			}

			// Runs the SDK setup on a background thread, so the Lua call returns at once with no
			// values and the result arrives later as an event.
			AsyncTask.execute(new Runnable() {
				public void run() {
					try {
						// Built from the appKey read above. If the options lacked androidAppKey, a
						// key from an earlier init call remains, or null if there was none.
						LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(appKey).build();
						// Success and failure callbacks can arrive on SDK threads, so each one
						// forwards its work through initDispatcher instead of touching Lua
						// directly.
						LevelPlay.init(CoronaEnvironment.getCoronaActivity(), initRequest, new LevelPlayInitListener() {
							@Override
							public void onInitSuccess(LevelPlayConfiguration levelPlayConfiguration) {
								initDispatcher.send(new CoronaRuntimeTask() {
									@Override
									public void executeUsing(CoronaRuntime runtime) {
										// Launched on the Lua thread, just before the success
										// event is built, when testSuite was true.
										if (launchSuite) {
											LevelPlay.launchTestSuite(CoronaEnvironment.getCoronaActivity());
										}

										LuaState L = runtime.getLuaState();
										// The success event has phase "init", type "init" and
										// isError false.
										CoronaLua.newEvent(L, "ironSource");
										L.pushBoolean(false);
										L.setField(-2, "isError");

                                        L.pushString(safeString("init"));
                                        L.setField(-2, "phase");

                                        L.pushString(safeString("init"));
                                        L.setField(-2, "type");

										try {
											// Errors raised by the Lua listener are caught and
											// dropped, so one failing handler does not stop later
											// events.
											CoronaLua.dispatchEvent(L, listener, 0);
										} catch (Exception ignored) {
										}

									}
								});
							}

							// Failure event: phase "init", type "error", isError true, and the
							// SDK's message in "error". The banner flag is also cleared.
							@Override
							public void onInitFailed(LevelPlayInitError levelPlayInitError) {
								initDispatcher.send(new CoronaRuntimeTask() {
									@Override
									public void executeUsing(CoronaRuntime runtime) {
										isBannerLoaded = false;
										LuaState L = runtime.getLuaState();
										CoronaLua.newEvent(L, "ironSource");
										L.pushBoolean(true);
										L.setField(-2, "isError");

                                        L.pushString(safeString("init"));
                                        L.setField(-2, "phase");

                                        L.pushString(safeString("error"));
                                        L.setField(-2, "type");

										L.pushString(safeString(levelPlayInitError.getErrorMessage()));
										L.setField(-2, "error");

										try {
											CoronaLua.dispatchEvent(L, listener, 0);
										} catch (Exception ignored) {
										}

									}
								});
							}
						});
					} catch (Exception e) {
						// A Java exception thrown while starting init is reported differently from
						// an SDK failure: phase "initError", type "init", and the exception
						// message as the error.
						initDispatcher.send(new CoronaRuntimeTask() {
							@Override
							public void executeUsing(CoronaRuntime runtime) {
								isBannerLoaded = false;
								LuaState L = runtime.getLuaState();
                                CoronaLua.newEvent(L, "ironSource");
							    L.pushBoolean(true);
								L.setField(-2, "isError");

                                L.pushString(safeString("initError"));
                                L.setField(-2, "phase");

								L.pushString(safeString(e.getLocalizedMessage()));
								L.setField(-2, "error");

                                L.pushString(safeString("init"));
                                L.setField(-2, "type");

								try {
									CoronaLua.dispatchEvent(L, listener, 0);
								} catch (Exception ignored) {
								}

							}
						});
					}

                    // Registered after the init attempt in the same background task, whether init
                    // started or threw. Each impression becomes a "impressionData" event for the
                    // init listener.
                    LevelPlay.addImpressionDataListener(new LevelPlayImpressionDataListener() {
                        @Override
                        public void onImpressionSuccess(LevelPlayImpressionData levelPlayImpressionData) {
                            // Uses initDispatcher, which this init call has already set before the
                            // background task runs.
                            initDispatcher.send(new CoronaRuntimeTask() {
                                @Override
                                public void executeUsing(CoronaRuntime runtime) {
                                    LuaState L = runtime.getLuaState();
                                    CoronaLua.newEvent(L, "ironSource");

                                    L.pushString(safeString("impressionData"));
                                    L.setField(-2, "type");

                                    L.pushString(safeString(levelPlayImpressionData.getAdNetwork()));
                                    L.setField(-2, "adSource");

                                    L.pushString(safeString(levelPlayImpressionData.getAdFormat()));
                                    L.setField(-2, "adFormat");

                                    L.pushString(safeString(levelPlayImpressionData.getInstanceName()));
                                    L.setField(-2, "adUnitName");

                                    // Revenue is converted with toString and sent as a string, not
                                    // a number.
                                    L.pushString(safeString(levelPlayImpressionData.getRevenue().toString()));
                                    L.setField(-2, "value");

                                    L.pushString(safeString("ironSource"));
                                    L.setField(-2, "adPlatform");

                                    L.pushString(safeString(levelPlayImpressionData.getInstanceId()));
                                    L.setField(-2, "adUnitID"); // Instance ID

                                    L.pushString(safeString(levelPlayImpressionData.getAuctionId()));
                                    L.setField(-2, "impressionID"); // Auction ID

                                    L.pushString(safeString(levelPlayImpressionData.getPlacement()));
                                    L.setField(-2, "placementName");

                                    L.pushBoolean(false);
                                    L.setField(-2, "isError");

                                    try {
                                        // Reads the current initLis field, so a later init call
                                        // redirects impression events to its own listener.
                                        CoronaLua.dispatchEvent(L, initLis, 0);
                                    } catch (Exception ignored) {
                                    }

                                }
                            });
                        }
                    });
				}
			});

			// Returns no values to Lua; the outcome is reported only through events.
			return 0;
		}
	}

	/**
	 * Lua function load(type, options). It creates or reuses the ad object for "banner",
	 * "interstitial" or "rewardedVideo", attaches a listener that turns SDK callbacks into events,
	 * and starts loading.
	 */
	private class load implements NamedJavaFunction {
		@Override
		public String getName() {
			// This is the Lua function name for the Java function
			return "load";
		}

		@Override
		public int invoke(LuaState L) {
			Boolean hasPlacement = false;

			if (L.toString(1).equals("banner")) {
				// A dispatcher for this Lua state, captured by every banner callback below.
				final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(L);

			    // Banner callbacks capture the listener reference at load time. A later init
			    // changes only banners loaded after it.
			    final int listener = initLis;

				if (L.isTable(2)) {
					L.getField(2, "placement");
					if (L.type(-1) == LuaType.STRING) {
						myPlacement = L.toString(-1);
						hasPlacement = true;
					}

					// A boolean "tablet" switches the ad size to LARGE, and getSize uses 90
					// instead of 50. The flag persists until another load sets it.
					L.getField(2, "tablet");
					if (L.isBoolean(-1)) {
						isTablet = L.toBoolean(-1);
					}

					L.pop(1);

					// The id is stored in the static field shared with the interstitial and
					// rewarded loads.
					L.getField(2, "androidAdUnitId");
					if (L.isString(-1)) {
						adUnitId = L.toString(-1);
					}

					L.pop(1);
                }

	            // Each banner load discards the previous view, so a banner load always builds a
	            // fresh view with the current size, placement and ad unit.
	            if (mBanner != null) {
		            mBanner.destroy();
		            mBanner = null;
	            }

                if (mBanner == null) {
					// The ad size is fixed when the view is built, so changing "tablet" needs
					// another load.
					LevelPlayBannerAdView.Config.Builder bannerConfig = new LevelPlayBannerAdView.Config.Builder()
							.setAdSize(isTablet ? LevelPlayAdSize.LARGE : LevelPlayAdSize.BANNER);

					// An empty or null placement leaves the config without a placement name.
					if (myPlacement != null && !myPlacement.isEmpty()) {
						bannerConfig.setPlacementName(myPlacement);
					}

					// Created on the Lua thread with the Corona activity as context. The
					// UI-visible changes that follow are posted to the UI thread.
					mBanner = new LevelPlayBannerAdView(CoronaEnvironment.getCoronaActivity(), adUnitId, bannerConfig.build());

					// The new view starts invisible, so a loaded banner stays hidden until show
					// attaches it and makes it visible.
					final Runnable oneTimeHide = new Runnable() {
					    public void run() {
							mBanner.setVisibility(View.INVISIBLE);
						}
                    };
                    CoronaEnvironment.getCoronaActivity().runOnUiThread(oneTimeHide);

					// Every banner callback sends an event with type "banner". isError is true
					// only for load and display failures.
					mBanner.setBannerListener(new LevelPlayBannerAdViewListener() {
						@Override
						public void onAdLoaded(LevelPlayAdInfo levelPlayAdInfo) {
							dispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									// isBannerLoaded is set true here and false on a load failure,
									// an init failure and destroyBanner. hide leaves it unchanged.
									isBannerLoaded = true;
									LuaState L = runtime.getLuaState();
									CoronaLua.newEvent(L, "ironSource");
									L.pushBoolean(false);
									L.setField(-2, "isError");

                                    L.pushString(safeString("adReady"));
                                    L.setField(-2, "phase");

                                    L.pushString(safeString("banner"));
                                    L.setField(-2, "type");

									try {
										CoronaLua.dispatchEvent(L, listener, 0);
									} catch (Exception ignored) {
									}

								}
							});
						}

						@Override
						public void onAdLoadFailed(LevelPlayAdError levelPlayAdError) {
							// Load failure clears the flag and reports the SDK message with phase
							// "adLoadedFailed".
							dispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									LuaState L = runtime.getLuaState();
									CoronaLua.newEvent(L, "ironSource");
									// Cleared on the Lua thread, so isLoaded reflects the failure
									// only once this task has run.
									isBannerLoaded = false;
									L.pushBoolean(true);
									L.setField(-2, "isError");

                                    L.pushString(safeString("adLoadedFailed"));
                                    L.setField(-2, "phase");

                                    L.pushString(safeString(levelPlayAdError.getErrorMessage()));
                                    L.setField(-2, "error");


                                    L.pushString(safeString("banner"));
                                    L.setField(-2, "type");

									try {
										CoronaLua.dispatchEvent(L, listener, 0);
									} catch (Exception ignored) {
									}

								}
							});
						}

						// Display success is reported as phase "adShown".
						@Override
						public void onAdDisplayed(LevelPlayAdInfo levelPlayAdInfo) {
							dispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									LuaState L = runtime.getLuaState();
									CoronaLua.newEvent(L, "ironSource");
									L.pushBoolean(false);
									L.setField(-2, "isError");

                                    L.pushString(safeString("adShown"));
                                    L.setField(-2, "phase");

                                    L.pushString(safeString("banner"));
                                    L.setField(-2, "type");

									try {
										CoronaLua.dispatchEvent(L, listener, 0);
									} catch (Exception ignored) {
									}

								}
							});
						}

						// Display failure gives phase "adShowError", with the SDK message as the
						// error.
						@Override
						public void onAdDisplayFailed(LevelPlayAdInfo levelPlayAdInfo, LevelPlayAdError levelPlayAdError) {
									dispatcher.send(new CoronaRuntimeTask() {
									@Override
									public void executeUsing(CoronaRuntime runtime) {
										LuaState L = runtime.getLuaState();
										CoronaLua.newEvent(L, "ironSource");
										L.pushBoolean(true);
										L.setField(-2, "isError");

                                        L.pushString(safeString("adShowError"));
                                        L.setField(-2, "phase");

                                        L.pushString(safeString("banner"));
                                        L.setField(-2, "type");

                                        L.pushString(safeString(levelPlayAdError.getErrorMessage()));
                                        L.setField(-2, "error");

										try {
											CoronaLua.dispatchEvent(L, listener, 0);
										} catch (Exception ignored) {
										}

									}
								});
						}

						// Clicks give phase "adClicked" with no change to the loaded flag.
						@Override
						public void onAdClicked(LevelPlayAdInfo levelPlayAdInfo) {
							dispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									LuaState L = runtime.getLuaState();
									CoronaLua.newEvent(L, "ironSource");
									L.pushBoolean(false);
									L.setField(-2, "isError");

                                    L.pushString(safeString("adClicked"));
                                    L.setField(-2, "phase");

                                    L.pushString(safeString("banner"));
                                    L.setField(-2, "type");

									try {
										CoronaLua.dispatchEvent(L, listener, 0);
									} catch (Exception ignored) {
									}

								}
							});
						}

						// Expansion of the banner is reported as phase "adScreenPresented".
						@Override
						public void onAdExpanded(LevelPlayAdInfo levelPlayAdInfo) {
							dispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									LuaState L = runtime.getLuaState();
									CoronaLua.newEvent(L, "ironSource");
									L.pushBoolean(false);
									L.setField(-2, "isError");

                                    L.pushString(safeString("adScreenPresented"));
                                    L.setField(-2, "phase");

                                    L.pushString(safeString("banner"));
                                    L.setField(-2, "type");

									try {
										CoronaLua.dispatchEvent(L, listener, 0);
									} catch (Exception ignored) {
									}

								}
							});
						}

						// Collapse is reported as phase "adScreenDismissed".
						@Override
						public void onAdCollapsed(LevelPlayAdInfo levelPlayAdInfo) {
							dispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									LuaState L = runtime.getLuaState();
									CoronaLua.newEvent(L, "ironSource");
									L.pushBoolean(false);
									L.setField(-2, "isError");

                                    L.pushString(safeString("adScreenDismissed"));
                                    L.setField(-2, "phase");

                                    L.pushString(safeString("banner"));
                                    L.setField(-2, "type");

									try {
										CoronaLua.dispatchEvent(L, listener, 0);
									} catch (Exception ignored) {
									}

								}
							});
						}

						// Leaving the app from the banner is reported as phase
						// "adLeftApplication".
						@Override
						public void onAdLeftApplication(LevelPlayAdInfo levelPlayAdInfo) {
							dispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									LuaState L = runtime.getLuaState();
									CoronaLua.newEvent(L, "ironSource");
									L.pushBoolean(false);
									L.setField(-2, "isError");

                                    L.pushString(safeString("adLeftApplication"));
                                    L.setField(-2, "phase");

                                    L.pushString(safeString("banner"));
                                    L.setField(-2, "type");

									try {
										CoronaLua.dispatchEvent(L, listener, 0);
									} catch (Exception ignored) {
									}

								}
							});
						}
					});

				}

                // Starts loading straight away. The result arrives as an "adReady" or
                // "adLoadedFailed" event, and isBannerLoaded is set when that event runs.
                mBanner.loadAd();

			} else if (L.toString(1).equals("interstitial")) {

				// Updates the shared ad unit id before building the interstitial, so this load
				// uses the newest id given to any format.
				if (L.isTable(2)) {
					L.getField(2, "androidAdUnitId");
					if (L.isString(-1)) {
						adUnitId = L.toString(-1);
					}

					L.pop(1);
				}

				// The previous interstitial reference is dropped, and each load builds a new ad
				// object with the current ad unit id.
				if (mInterstitial != null) {
                    mInterstitial = null;
				}

				// Captured by every interstitial callback. The events carry type "interstitial".
				final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(L);

				mInterstitial = new LevelPlayInterstitialAd(adUnitId);
				mInterstitial.setListener(new LevelPlayInterstitialAdListener() {
					@Override
					public void onAdLoaded(LevelPlayAdInfo levelPlayAdInfo) {
                        // Interstitial callbacks read the current initLis field when they run, not
                        // a copy taken at load time.
                        dispatcher.send(new CoronaRuntimeTask() {
                            @Override
                            public void executeUsing(CoronaRuntime runtime) {
                                LuaState L = runtime.getLuaState();
                                CoronaLua.newEvent(L, "ironSource");

                                L.pushString(safeString("adReady"));
                                L.setField(-2, "phase");

                                L.pushString(safeString("interstitial"));
                                L.setField(-2, "type");

                                L.pushBoolean(false);
                                L.setField(-2, "isError");

                                try {
                                    CoronaLua.dispatchEvent(L, initLis, 0);
                                } catch (Exception ignored) {
                                }

                            }
                        });
					}

					// Phase "adLoadFailed", isError true, and the SDK message in "error".
					@Override
					public void onAdLoadFailed(LevelPlayAdError levelPlayAdError) {
                        dispatcher.send(new CoronaRuntimeTask() {
                            @Override
                            public void executeUsing(CoronaRuntime runtime) {
                                LuaState L = runtime.getLuaState();
                                CoronaLua.newEvent(L, "ironSource");

                                L.pushString(safeString("adLoadFailed"));
                                L.setField(-2, "phase");

                                L.pushString(safeString("interstitial"));
                                L.setField(-2, "type");

                                L.pushString(safeString(levelPlayAdError.getErrorMessage()));
                                L.setField(-2, "error");

                                L.pushBoolean(true);
                                L.setField(-2, "isError");

                                try {
                                    CoronaLua.dispatchEvent(L, initLis, 0);
                                } catch (Exception ignored) {
                                }

                            }
                        });
					}

					// The ad appearing on screen is reported as phase "adOpened".
					@Override
					public void onAdDisplayed(LevelPlayAdInfo levelPlayAdInfo) {
                        dispatcher.send(new CoronaRuntimeTask() {
                            @Override
                            public void executeUsing(CoronaRuntime runtime) {
                                LuaState L = runtime.getLuaState();
                                CoronaLua.newEvent(L, "ironSource");
                                L.pushString(safeString("adOpened"));
                                L.setField(-2, "phase");

                                L.pushString(safeString("interstitial"));
                                L.setField(-2, "type");

                                L.pushBoolean(false);
                                L.setField(-2, "isError");

                                try {
                                    CoronaLua.dispatchEvent(L, initLis, 0);
                                } catch (Exception ignored) {
                                }

                            }
                        });
					}

					// Phase "adShowFailed", isError true, and the SDK message in "error".
					@Override
					public void onAdDisplayFailed(LevelPlayAdError levelPlayAdError, LevelPlayAdInfo levelPlayAdInfo) {
                        dispatcher.send(new CoronaRuntimeTask() {
                            @Override
                            public void executeUsing(CoronaRuntime runtime) {
                                LuaState L = runtime.getLuaState();
                                CoronaLua.newEvent(L, "ironSource");

                                L.pushString(safeString("adShowFailed"));
                                L.setField(-2, "phase");

                                L.pushString(safeString("interstitial"));
                                L.setField(-2, "type");

                                L.pushBoolean(true);
                                L.setField(-2, "isError");


                                L.pushString(safeString(levelPlayAdError.getErrorMessage()));
                                L.setField(-2, "error");

                                try {
                                    CoronaLua.dispatchEvent(L, initLis, 0);
                                } catch (Exception ignored) {
                                }

                            }
                        });
					}

					// Clicks on the interstitial give phase "adClicked".
					@Override
					public void onAdClicked(LevelPlayAdInfo levelPlayAdInfo) {
                        dispatcher.send(new CoronaRuntimeTask() {
                            @Override
                            public void executeUsing(CoronaRuntime runtime) {
                                LuaState L = runtime.getLuaState();
                                CoronaLua.newEvent(L, "ironSource");

                                L.pushString(safeString("adClicked"));
                                L.setField(-2, "phase");

                                L.pushString(safeString("interstitial"));
                                L.setField(-2, "type");

                                L.pushBoolean(false);
                                L.setField(-2, "isError");

                                try {
                                    CoronaLua.dispatchEvent(L, initLis, 0);
                                } catch (Exception ignored) {
                                }

                            }
                        });
					}

					// Closing the interstitial gives phase "adClosed".
					@Override
					public void onAdClosed(LevelPlayAdInfo levelPlayAdInfo) {
                        dispatcher.send(new CoronaRuntimeTask() {
                            @Override
                            public void executeUsing(CoronaRuntime runtime) {
                                LuaState L = runtime.getLuaState();
                                CoronaLua.newEvent(L, "ironSource");

                                L.pushString(safeString("adClosed"));
                                L.setField(-2, "phase");

                                L.pushString(safeString("interstitial"));
                                L.setField(-2, "type");

                                L.pushBoolean(false);
                                L.setField(-2, "isError");

                                try {
                                    CoronaLua.dispatchEvent(L, initLis, 0);
                                } catch (Exception ignored) {
                                }

                            }
                        });
					}
				});

				// Starts the load for the new object. isLoaded("interstitial") asks this object's
				// isAdReady.
				mInterstitial.loadAd();
			} else if (L.toString(1).equals("rewardedVideo")) {
				// Updates the shared ad unit id even though it is only used below when no rewarded
				// object exists yet.
				if (L.isTable(2)) {
					L.getField(2, "androidAdUnitId");
					if (L.isString(-1)) {
						adUnitId = L.toString(-1);
					}

					L.pop(1);
				}

				// The rewarded object and its listener are created once. Later loads skip this
				// block and only call loadAd on the existing object.
				if (mRewardedAd == null) {
					final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(L);

					mRewardedAd = new LevelPlayRewardedAd(adUnitId);
                    // Several rewarded callbacks send two events in a row. They are queued on the
                    // dispatcher in the order shown.
                    mRewardedAd.setListener(new LevelPlayRewardedAdListener() {
                        @Override
                        public void onAdLoaded(LevelPlayAdInfo levelPlayAdInfo) {
							// A successful load first sends "availabilityChanged" with available
							// true, then "adReady".
							dispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									LuaState L = runtime.getLuaState();
									CoronaLua.newEvent(L, "ironSource");
									L.pushBoolean(true);
									L.setField(-2, "available");

                                    L.pushString(safeString("availabilityChanged"));
                                    L.setField(-2, "phase");

                                    L.pushString(safeString("rewardedVideo"));
                                    L.setField(-2, "type");

                                    L.pushBoolean(false);
                                    L.setField(-2, "isError");

									try {
										CoronaLua.dispatchEvent(L, initLis, 0);
									} catch (Exception ignored) {
									}

								}
							});

							dispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									LuaState L = runtime.getLuaState();
									CoronaLua.newEvent(L, "ironSource");
									L.pushString(safeString("adReady"));
									L.setField(-2, "phase");

                                    L.pushString(safeString("rewardedVideo"));
                                    L.setField(-2, "type");

									L.pushBoolean(false);
									L.setField(-2, "isError");

									try {
										CoronaLua.dispatchEvent(L, initLis, 0);
									} catch (Exception ignored) {
									}

								}
							});
						}

                        // A failed load first sends "availabilityChanged" with available false and
                        // isError false, then "adLoadFailed" with isError true and the SDK
                        // message.
                        @Override
                        public void onAdLoadFailed(LevelPlayAdError levelPlayAdError) {
                            dispatcher.send(new CoronaRuntimeTask() {
                                @Override
                                public void executeUsing(CoronaRuntime runtime) {
                                    LuaState L = runtime.getLuaState();
                                    CoronaLua.newEvent(L, "ironSource");
                                    L.pushBoolean(false);
                                    L.setField(-2, "available");

                                    L.pushString(safeString("availabilityChanged"));
                                    L.setField(-2, "phase");

                                    L.pushString(safeString("rewardedVideo"));
                                    L.setField(-2, "type");

                                    L.pushBoolean(false);
                                    L.setField(-2, "isError");

                                    try {
                                        CoronaLua.dispatchEvent(L, initLis, 0);
                                    } catch (Exception ignored) {
                                    }

                                }
                            });

                            dispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									LuaState L = runtime.getLuaState();
									CoronaLua.newEvent(L, "ironSource");

									L.pushString(safeString("adLoadFailed"));
									L.setField(-2, "phase");

                                    L.pushString(safeString("rewardedVideo"));
                                    L.setField(-2, "type");

                                    L.pushBoolean(true);
                                    L.setField(-2, "isError");

									L.pushString(safeString(levelPlayAdError.getErrorMessage()));
									L.setField(-2, "error");

									try {
										CoronaLua.dispatchEvent(L, initLis, 0);
									} catch (Exception ignored) {
									}

								}
							});
                        }

                        // The rewarded ad appearing on screen is reported as phase "adOpened".
                        @Override
                        public void onAdDisplayed(LevelPlayAdInfo levelPlayAdInfo) {
							dispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									LuaState L = runtime.getLuaState();
									CoronaLua.newEvent(L, "ironSource");
									L.pushString(safeString("adOpened"));
									L.setField(-2, "phase");

                                    L.pushString(safeString("rewardedVideo"));
                                    L.setField(-2, "type");

                                    L.pushBoolean(false);
                                    L.setField(-2, "isError");

									try {
										CoronaLua.dispatchEvent(L, initLis, 0);
									} catch (Exception ignored) {
									}

								}
							});
                        }

                        // Closing sends "adClosed" followed by "adEnded", both with isError false.
                        @Override
                        public void onAdClosed(LevelPlayAdInfo levelPlayAdInfo) {
							dispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									LuaState L = runtime.getLuaState();
									CoronaLua.newEvent(L, "ironSource");
									L.pushString(safeString("adClosed"));
									L.setField(-2, "phase");

                                    L.pushString(safeString("rewardedVideo"));
                                    L.setField(-2, "type");

                                    L.pushBoolean(false);
                                    L.setField(-2, "isError");

									try {
										CoronaLua.dispatchEvent(L, initLis, 0);
									} catch (Exception ignored) {
									}

								}
							});

							dispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									LuaState L = runtime.getLuaState();
									CoronaLua.newEvent(L, "ironSource");
									L.pushString(safeString("adEnded"));
									L.setField(-2, "phase");

                                    L.pushString(safeString("rewardedVideo"));
                                    L.setField(-2, "type");

                                    L.pushBoolean(false);
                                    L.setField(-2, "isError");

									try {
										CoronaLua.dispatchEvent(L, initLis, 0);
									} catch (Exception ignored) {
									}

								}
							});
                        }

                        // Ad info changes send no event.
                        @Override
                        public void onAdInfoChanged(LevelPlayAdInfo levelPlayAdInfo) {

                        }

                        // Display failures of rewarded ads send no event to Lua.
                        @Override
                        public void onAdDisplayFailed(LevelPlayAdError levelPlayAdError, LevelPlayAdInfo levelPlayAdInfo) {

                        }

                        // Clicks give phase "didClickRewardedVideo" and also carry available true.
                        @Override
                        public void onAdClicked(LevelPlayAdInfo levelPlayAdInfo) {
							dispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									LuaState L = runtime.getLuaState();
									CoronaLua.newEvent(L, "ironSource");
									L.pushBoolean(true);
									L.setField(-2, "available");

                                    L.pushString(safeString("didClickRewardedVideo"));
                                    L.setField(-2, "phase");

                                    L.pushString(safeString("rewardedVideo"));
                                    L.setField(-2, "type");

                                    L.pushBoolean(false);
                                    L.setField(-2, "isError");

									try {
										CoronaLua.dispatchEvent(L, initLis, 0);
									} catch (Exception ignored) {
									}

								}
							});
                        }

                        // The reward event goes out through initDispatcher, the dispatcher made by
                        // init, not through this load's dispatcher.
                        @Override
                        public void onAdRewarded(LevelPlayReward levelPlayReward, LevelPlayAdInfo levelPlayAdInfo) {
                            // A reward whose placement name or reward name is null sends no event.
                            if (levelPlayAdInfo.getPlacementName() != null && levelPlayReward.getName() != null) {
                                initDispatcher.send(new CoronaRuntimeTask() {
                                    @Override
                                    public void executeUsing(CoronaRuntime runtime) {
                                        LuaState L = runtime.getLuaState();
                                        CoronaLua.newEvent(L, "ironSource");

                                        // The amount is pushed as a Lua integer alongside the
                                        // reward name.
                                        L.pushInteger(levelPlayReward.getAmount());
                                        L.setField(-2, "rewardAmount");

                                        L.pushString(safeString(levelPlayReward.getName()));
                                        L.setField(-2, "rewardName");

                                        L.pushString(safeString("adRewarded"));
                                        L.setField(-2, "phase");

                                        L.pushString(safeString("rewardedVideo"));
                                        L.setField(-2, "type");

                                        L.pushBoolean(false);
                                        L.setField(-2, "isError");

                                        try {
                                            CoronaLua.dispatchEvent(L, initLis, 0);
                                        } catch (Exception ignored) {
                                        }

                                    }
                                });
                            }
                        }

                    });
				}

				// Runs on every rewarded load, including reloads of the existing object after an
				// ad closes.
				mRewardedAd.loadAd();
			}

			// load always returns no values. Success and failure come back only as events to the
			// init listener.
			return 0;
		}
	}

	/**
	 * Corona lifecycle callbacks required by CoronaRuntimeListener. These take no action.
	 */
	public void onStarted(CoronaRuntime runtime) {
	}

	/**
	 * Resuming the runtime does not touch the banner or the SDK.
	 */
	public void onResumed(CoronaRuntime runtime) {
	}

	/**
	 * Suspending the runtime does not pause or hide the ads.
	 */
	public void onSuspended(CoronaRuntime runtime) {
	}

	/**
	 * No setup is done when the runtime loads; init does it when Lua calls it.
	 */
	public void onLoaded(CoronaRuntime runtime) {
	}

	/**
	 * Exiting the runtime does not destroy the banner, interstitial or rewarded objects, or
	 * release the listener reference.
	 */
	public void onExiting(CoronaRuntime runtime) {
	}


}

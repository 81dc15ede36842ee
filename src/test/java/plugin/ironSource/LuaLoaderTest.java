package plugin.ironSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.mediation.banner.LevelPlayBannerAdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The plug-in as a Lua app reaches it through the host: require, calls, and the events it gets. */
@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	/**
	 * listener appends each event to the global events, and seen() joins them as type:phase, where
	 * tostring gives nil for a missing phase, as in impressionData:nil. Assigning events = {}
	 * clears the list, because listener looks the global up on every call.
	 */
	private static final String APP = "ironSource = require 'plugin.ironSource'\n"
			+ "events = {}\n"
			+ "function listener(event) events[#events + 1] = event end\n"
			+ "function seen()\n"
			+ "  local s = {}\n"
			+ "  for _, e in ipairs(events) do s[#s + 1] = e.type .. ':' .. tostring(e.phase) end\n"
			+ "  return table.concat(s, ' ')\n"
			+ "end";

	private LuaHost host;

	@Before
	public void setUp() throws Exception {
		host = new LuaHost();
		lua(APP);
	}

	private String lua(String chunk) throws InterruptedException {
		return host.run(chunk);
	}

	/**
	 * Calls init and waits for its event, which comes from the SDK's thread. Returns the event's
	 * type, phase, isError and error, and clears the events.
	 */
	private String init(String options) throws InterruptedException {
		lua("ironSource.init(listener, " + options + ")");
		// The body is empty because the condition does the polling; each lua call waits at least
		// 200 ms for tasks, so 50 tries give the SDK's thread about ten seconds. If no event
		// comes, events[1] is nil and the next chunk raises a Lua error that fails the test.
		for (int i = 0; i < 50 && lua("return #events").equals("0"); i++) {
		}
		// A success reads init:init false nil; e.phase must be present, or the concatenation
		// raises.
		return lua("local e = events[1]\n"
				+ "events = {}\n"
				+ "return e.type .. ':' .. e.phase .. ' ' .. tostring(e.isError) .. ' ' .. tostring(e.error)");
	}

	private List<String> levelPlayLog() {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LevelPlay")) {
			lines.add(item.msg);
		}
		return lines;
	}

	private List<View> banners() {
		ViewGroup content = host.activity.findViewById(android.R.id.content);
		List<View> banners = new ArrayList<>();
		// Only direct children of the content view count; a banner nested inside another layout
		// would not be found.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof LevelPlayBannerAdView) {
				banners.add(content.getChildAt(i));
			}
		}
		return banners;
	}

	/**
	 * Runs init, load and show afresh and asserts exactly one banner, so calling it again within a
	 * test also checks that a new show leaves no earlier banner attached. The cast holds only
	 * while the banner gets FrameLayout parameters.
	 */
	private FrameLayout.LayoutParams showBanner(String options) throws InterruptedException {
		init("{androidAppKey = 'key'}");
		lua("ironSource.load('banner', {androidAdUnitId = 'b'})");
		lua("ironSource.show('banner', " + options + ")");
		assertEquals(1, banners().size());
		return (FrameLayout.LayoutParams) banners().get(0).getLayoutParams();
	}

	// The jobs

	@Test
	public void requireReturnsTheLibraryWithAllFunctions() throws Exception {
		// 13 is the number of function-valued fields in the module table; adding or removing an
		// exported function changes it.
		assertEquals("13", lua("local n = 0\n"
				+ "for _, f in pairs(ironSource) do if type(f) == 'function' then n = n + 1 end end\n"
				+ "return n"));
	}

	@Test
	public void initReportsSuccess() throws Exception {
		assertEquals("init:init false nil", init("{androidAppKey = 'key'}"));
	}

	@Test
	public void anAdShownBringsImpressionData() throws Exception {
		init("{androidAppKey = 'key'}");
		lua("ironSource.load('interstitial', {androidAdUnitId = 'i'})");
		lua("ironSource.show('interstitial', {placement = 'Level'})");
		assertEquals("interstitial Level 0.01", lua("for _, e in ipairs(events) do\n"
				+ "  if e.type == 'impressionData' then return e.adFormat .. ' ' .. e.placementName .. ' ' .. e.value end\n"
				+ "end"));
	}

	@Test
	public void bannerLoads() throws Exception {
		init("{androidAppKey = 'key'}");
		lua("ironSource.load('banner', {androidAdUnitId = 'b', placement = 'Home'})");
		assertEquals("banner:adReady", lua("return seen()"));
	}

	@Test
	public void bannerShowsAtTheBottomByDefault() throws Exception {
		FrameLayout.LayoutParams params = showBanner("nil");
		assertEquals(Gravity.BOTTOM, params.gravity);
		assertEquals(View.VISIBLE, banners().get(0).getVisibility());
		// contains rather than equality, because the adReady from the load comes first in events.
		assertTrue(lua("return seen()").contains("banner:adShown"));
	}

	@Test
	public void hiddenBannerStaysAttached() throws Exception {
		showBanner("nil");
		lua("ironSource.hide('banner')");
		assertEquals(1, banners().size());
		// INVISIBLE rather than removed, so the view keeps its place in the layout.
		assertEquals(View.INVISIBLE, banners().get(0).getVisibility());
	}

	@Test
	public void getSizeGivesTheBannerInContentUnits() throws Exception {
		showBanner("nil");
		// Height comes first, then width, both in content units.
		assertEquals("50 320", lua("local h, w = ironSource.getSize() return h .. ' ' .. w"));
	}

	@Test
	public void destroyBannerRemovesAndForgetsIt() throws Exception {
		showBanner("nil");
		lua("ironSource.destroyBanner()");
		assertEquals(0, banners().size());
		// select('#', ...) counts the returned values, so 0 means getSize returns nothing at all,
		// not even nil.
		assertEquals("0", lua("return select('#', ironSource.getSize())"));
		assertEquals("false", lua("return tostring(ironSource.isLoaded('banner'))"));
		// A second destroy, with no banner left, must not raise.
		lua("ironSource.destroyBanner()");
	}

	@Test
	public void interstitialLoadsAndShows() throws Exception {
		init("{androidAppKey = 'key'}");
		lua("ironSource.load('interstitial', {androidAdUnitId = 'i'})");
		lua("ironSource.show('interstitial', {placement = 'Level'})");
		// The whole cycle, from adOpened to adClosed, is in events once the show call returns,
		// because run drains the tasks it queued.
		assertEquals("interstitial:adReady interstitial:adOpened impressionData:nil interstitial:adClosed",
				lua("return seen()"));
	}

	@Test
	public void rewardedVideoLoadsShowsAndRewards() throws Exception {
		init("{androidAppKey = 'key'}");
		lua("ironSource.load('rewardedVideo', {androidAdUnitId = 'r'})");
		lua("ironSource.show('rewardedVideo', {placement = 'Life'})");
		assertEquals("rewardedVideo:availabilityChanged rewardedVideo:adReady rewardedVideo:adOpened"
				+ " impressionData:nil rewardedVideo:adRewarded rewardedVideo:adClosed rewardedVideo:adEnded",
				lua("return seen()"));
		// events[5] is adRewarded: it follows availabilityChanged, adReady, adOpened and
		// impressionData.
		assertEquals("coins 10", lua("return events[5].rewardName .. ' ' .. events[5].rewardAmount"));
	}

	@Test
	public void isLoadedTellsALoadedBanner() throws Exception {
		init("{androidAppKey = 'key'}");
		assertEquals("false", lua("return tostring(ironSource.isLoaded('banner'))"));
		lua("ironSource.load('banner', {androidAdUnitId = 'b'})");
		assertEquals("true", lua("return tostring(ironSource.isLoaded('banner'))"));
	}

	@Test
	public void setPropertiesReachesTheSdk() throws Exception {
		lua("ironSource.setProperties({dynamicUserId = 'd', mediationSegment = 'whales', mediationType = 'corona'})");
		// List equality also pins the order of the calls: user id, then segment, then mediation
		// type.
		assertEquals(List.of("setDynamicUserId d", "setSegment whales", "setMediationType corona"), levelPlayLog());
	}

	@Test
	public void setMetaDataReachesTheSdk() throws Exception {
		lua("ironSource.setMetaData('is_child_directed', 'false')");
		assertEquals(List.of("setMetaData is_child_directed=false"), levelPlayLog());
	}

	@Test
	public void debugModeValidatesTheIntegrationOnTheActivity() throws Exception {
		lua("ironSource.debugMode()");
		// CoronaActivity is the simple class name of the context passed, so validation must get
		// the activity rather than the application context.
		assertEquals(List.of("validateIntegration CoronaActivity"), levelPlayLog());
	}

	// The rules that the jobs rest on

	@Test
	public void initWithoutAppKeyReportsTheSdkError() throws Exception {
		assertEquals("error:init true Init failed: the app key is missing", init("{}"));
		assertEquals("false", lua("return tostring(ironSource.isLoaded('banner'))"));
	}

	@Test
	public void initPassesConsentAndOpensTheTestSuiteOnceInitialized() throws Exception {
		init("{androidAppKey = 'key', GDPR = true, testSuite = true}");
		// List equality pins the order: the test-suite metadata, then consent, then the launch.
		assertEquals(List.of("setMetaData is_test_suite=enable", "setConsent true", "launchTestSuite CoronaActivity"),
				levelPlayLog());
	}

	@Test
	public void bannerLoadFailureIsAdLoadedFailedWithTheError() throws Exception {
		init("{androidAppKey = 'key'}");
		lua("ironSource.load('banner', {androidAdUnitId = ''})");
		assertEquals("banner:adLoadedFailed true Load failed: the ad unit id is empty",
				lua("return seen() .. ' ' .. tostring(events[1].isError) .. ' ' .. events[1].error"));
		assertEquals("false", lua("return tostring(ironSource.isLoaded('banner'))"));
	}

	@Test
	public void tabletBannerIsLarge() throws Exception {
		init("{androidAppKey = 'key'}");
		lua("ironSource.load('banner', {androidAdUnitId = 'b', tablet = true})");
		lua("ironSource.show('banner', {position = 'top'})");
		assertEquals(90, banners().get(0).getHeight());
		// The parentheses keep only getSize's first value, the height.
		assertEquals("90", lua("return (ironSource.getSize())"));
	}

	@Test
	public void showPositionsTheBanner() throws Exception {
		assertEquals(Gravity.TOP, showBanner("{position = 'top'}").gravity);

		FrameLayout.LayoutParams params = showBanner("{position = 120}");
		// A numeric position is a y in content units. The expected top margin is its pixel value
		// less 25, so at a density of 2 it would be 240 - 25 = 215.
		assertEquals(host.activity.convertCoronaPointToAndroidPoint(0, 120).y - 25, params.topMargin);

		params = showBanner("{position = 'bottomAboveNavigationBar'}");
		assertEquals(Gravity.BOTTOM, params.gravity);
		// Checked above zero so that the margin check below cannot pass with both sides 0.
		assertTrue(LuaLoader.getSoftButtonsBarSizePort() > 0);
		assertEquals(LuaLoader.getSoftButtonsBarSizePort(), params.bottomMargin);
	}

	@Test
	public void bannerShownAgainAfterHideIsAttachedOnceAndVisible() throws Exception {
		showBanner("nil");
		lua("ironSource.hide('banner')");
		lua("ironSource.show('banner')");
		assertEquals(1, banners().size());
		assertEquals(View.VISIBLE, banners().get(0).getVisibility());
	}

	@Test
	public void getSizeGivesNothingBeforeABannerLoad() throws Exception {
		assertEquals("0", lua("return select('#', ironSource.getSize())"));
	}

	@Test
	public void showAndHideBeforeAnyLoadDoNothing() throws Exception {
		init("{androidAppKey = 'key'}");
		// Without a prior load none of these may raise or emit an event; table.concat of an empty
		// events gives the empty string.
		lua("ironSource.show('banner') ironSource.hide('banner') ironSource.destroyBanner()");
		lua("ironSource.show('interstitial') ironSource.show('rewardedVideo', {placement = 'Life'})");
		assertEquals(0, banners().size());
		assertEquals("", lua("return seen()"));
	}

	@Test
	public void interstitialThatFailedToLoadFailsToShow() throws Exception {
		init("{androidAppKey = 'key'}");
		lua("ironSource.load('interstitial', {androidAdUnitId = ''})");
		// Clearing events before show drops the load failure, so events[1] is the show failure.
		lua("events = {} ironSource.show('interstitial')");
		assertEquals("interstitial:adShowFailed true", lua("return seen() .. ' ' .. tostring(events[1].isError)"));
	}

	@Test
	public void rewardedLoadFailureTellsUnavailableThenFails() throws Exception {
		init("{androidAppKey = 'key'}");
		lua("ironSource.load('rewardedVideo', {androidAdUnitId = ''})");
		// Two events: availabilityChanged with available false, then adLoadFailed with isError
		// true.
		assertEquals("rewardedVideo:availabilityChanged rewardedVideo:adLoadFailed false true",
				lua("return seen() .. ' ' .. tostring(events[1].available) .. ' ' .. tostring(events[2].isError)"));
	}

	@Test
	public void rewardedShowWithoutPlacementSendsNoReward() throws Exception {
		init("{androidAppKey = 'key'}");
		lua("ironSource.load('rewardedVideo', {androidAdUnitId = 'r'})");
		lua("events = {} ironSource.show('rewardedVideo')");
		// Unlike the show with a placement, no adRewarded comes; availabilityChanged and adReady
		// went with the events cleared before show.
		assertEquals("rewardedVideo:adOpened impressionData:nil rewardedVideo:adClosed rewardedVideo:adEnded",
				lua("return seen()"));
	}

	@Test
	public void isLoadedOfFullscreenAdsAndOfferwall() throws Exception {
		init("{androidAppKey = 'key'}");
		String isLoaded = "return tostring(ironSource.isLoaded('interstitial')) .. ' ' .. "
				+ "tostring(ironSource.isLoaded('rewardedVideo')) .. ' ' .. tostring(ironSource.isLoaded('offerwall'))";
		assertEquals("false false false", lua(isLoaded));
		lua("ironSource.load('interstitial', {androidAdUnitId = 'i'}) ironSource.load('rewardedVideo', {androidAdUnitId = 'r'})");
		assertEquals("true true false", lua(isLoaded));
	}

	@Test
	public void setPropertiesTakesOnlyStringsInATable() throws Exception {
		lua("ironSource.setProperties({dynamicUserId = 'd', userId = 'u'})");
		// userId also goes to setDynamicUserId, so both keys log the same call.
		assertEquals(List.of("setDynamicUserId d", "setDynamicUserId u"), levelPlayLog());

		ShadowLog.clear();
		lua("ironSource.setProperties({dynamicUserId = 5, mediationSegment = true, mediationType = {}})");
		lua("ironSource.setProperties('userId')");
		// A number, a boolean, a table and a non-table argument are all dropped, with no SDK call
		// and no Lua error.
		assertEquals(List.of(), levelPlayLog());
	}
}

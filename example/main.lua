-- An app's main.lua: banner, interstitial and rewarded ads through the plug-in.
local ironSource = require "plugin.ironSource"

local bannerShown = false

local function listener(event)
	local fields = {}
	for key, value in pairs(event) do
		fields[#fields + 1] = key .. "=" .. tostring(value)
	end
	table.sort(fields)
	print("event: " .. table.concat(fields, " "))

	if event.phase == "init" and not event.isError then
		ironSource.setProperties({userId = "player-1", mediationSegment = "whales", mediationType = "corona"})
		ironSource.setMetaData("is_child_directed", "false")
		ironSource.load("banner", {androidAdUnitId = "banner-unit", placement = "Home"})
	elseif event.type == "banner" and event.phase == "adReady" and not bannerShown then
		bannerShown = true
		print("isLoaded banner", ironSource.isLoaded("banner"))
		ironSource.show("banner", {position = "top"})
	elseif event.type == "banner" and event.phase == "adShown" then
		print("getSize", ironSource.getSize())
		ironSource.load("interstitial", {androidAdUnitId = "interstitial-unit"})
	elseif event.type == "interstitial" and event.phase == "adReady" then
		print("isLoaded interstitial", ironSource.isLoaded("interstitial"))
		ironSource.show("interstitial", {placement = "Level_Complete"})
	elseif event.type == "interstitial" and event.phase == "adClosed" then
		ironSource.load("rewardedVideo", {androidAdUnitId = "rewarded-unit"})
	elseif event.type == "rewardedVideo" and event.phase == "adReady" then
		print("isLoaded rewardedVideo", ironSource.isLoaded("rewardedVideo"))
		ironSource.show("rewardedVideo", {placement = "Extra_Life"})
	end
end

ironSource.init(listener, {androidAppKey = "app-key", GDPR = true})

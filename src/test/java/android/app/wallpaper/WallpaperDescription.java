// Fills a gap of the test host, not of the app: Robolectric's WallpaperManager shadow at SDK 35
// refers to this API 36 class, which android-all 35 lacks. Nothing uses it.
package android.app.wallpaper;

public final class WallpaperDescription {
}

/*
 * Robolectric tests check the app's packaged resources against its generated R class. They confirm
 * that each R id maps back to its own resource name, that the manifest label, icon, theme and
 * dev-server values are as expected, that both themes resolve the expected colours, and that every
 * drawable, mipmap and raw resource loads. The helpers theme and attr turn a style into a theme
 * and read one resolved attribute from it, which lets the colour assertions compare values
 * directly.
 */
package com.dralaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.TypedValue;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  @Test
  public void everyIdNamesItsOwnResource() throws Exception {
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getFields()) {
        // Style names with dots become underscores in R field names, so the dots are restored
        // before comparing. For example, Theme_App_SplashScreen becomes Theme.App.SplashScreen.
        String name = type.getSimpleName().equals("style") ? field.getName().replace('_', '.') : field.getName();
        // R fields are static, so getInt takes null. The expected name has the form
        // package:type/name.
        assertEquals("com.dralaro.app:" + type.getSimpleName() + "/" + name, res.getResourceName(field.getInt(null)));
      }
    }
    assertThrows(Resources.NotFoundException.class, () -> res.getResourceName(0x7f060000));
  }

  @Test
  public void manifestAndDevServer() {
    ApplicationInfo info = app.getApplicationInfo();
    assertEquals("dralaro", info.loadLabel(app.getPackageManager()).toString());
    assertEquals(R.mipmap.ic_launcher, info.icon);
    assertEquals(R.style.AppTheme, info.theme);
    assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
  }

  @Test
  public void themesResolveColoursAndLogo() {
    // Both themes must resolve the same primary colours, so the splash theme cannot drift from the
    // main one.
    for (int style : new int[] {R.style.AppTheme, R.style.Theme_App_SplashScreen}) {
      Resources.Theme theme = theme(style);
      assertEquals(res.getColor(R.color.colorPrimary, null), attr(theme, android.R.attr.colorPrimary).data);
      assertEquals(res.getColor(R.color.colorPrimaryDark, null), attr(theme, android.R.attr.colorPrimaryDark).data);
    }
    Resources.Theme splash = theme(R.style.Theme_App_SplashScreen);
    assertEquals(res.getColor(R.color.splashscreen_background, null), attr(splash, android.R.attr.windowSplashScreenBackground).data);
    // A drawable attribute is checked by resourceId rather than data, because only the reference
    // is compared.
    assertEquals(R.drawable.splashscreen_logo, attr(splash, android.R.attr.windowSplashScreenAnimatedIcon).resourceId);
  }

  @Test
  public void drawablesLoadAndRawResourcesOpen() throws Exception {
    for (Class<?> type : new Class<?>[] {R.drawable.class, R.mipmap.class}) {
      for (Field field : type.getFields()) {
        // The field name is the failure message, so a broken drawable is named in the report.
        assertNotNull(field.getName(), res.getDrawable(field.getInt(null), null));
      }
    }
    for (Field field : R.raw.class.getFields()) {
      // try-with-resources closes each stream, even when the assertion fails.
      try (InputStream in = res.openRawResource(field.getInt(null))) {
        assertNotNull(in);
      }
    }
  }

  private Resources.Theme theme(int style) {
    Resources.Theme theme = res.newTheme();
    // Passing force as true lets the style's values override anything already set in the new
    // theme.
    theme.applyStyle(style, true);
    return theme;
  }

  private static TypedValue attr(Resources.Theme theme, int attr) {
    TypedValue value = new TypedValue();
    // resolveRefs set to true follows references, so data holds the final colour value. The
    // boolean result is ignored, so an unresolved attribute leaves the default TypedValue and the
    // assertion fails.
    theme.resolveAttribute(attr, value, true);
    return value;
  }
}

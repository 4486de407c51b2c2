// Stand-in: the Android SDK's android.jar holds this nullness marker of recently annotated APIs;
// neither Robolectric's android-all nor the served androidx annotation jar has it.
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}

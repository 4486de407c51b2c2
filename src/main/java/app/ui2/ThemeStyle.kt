/*
 * A closed set of singleton styles, each giving an icon, an optional start and end icon, and a
 * colour as resource ids. The base class holds the defaults, and each object overrides only what
 * differs. So NoOverlayStyle takes every default, and SecondaryStyle changes only its start icon.
 * The overrides narrow the nullable icons to Int, so a style that declares one never yields null.
 */
package app.ui2

import app.res.IconResIds
import app.res.ThemeResIds

sealed class ThemeStyle {
    open val iconRes: Int = IconResIds.DEFAULT

    /**
     * Null by default. Primary, Secondary, Warning and Error set it.
     */
    open val startIconRes: Int? = null

    /**
     * Null by default. Primary, Warning and Error set it, and Secondary and NoOverlay leave it
     * null.
     */
    open val endIconRes: Int? = null

    open val colorRes: Int = ThemeResIds.DEFAULT_COLOR

    object PrimaryStyle : ThemeStyle() {
        /**
         * The get() overrides return the constant on each access rather than storing it in a
         * backing field.
         */
        override val iconRes: Int
            get() = IconResIds.PRIMARY
        override val startIconRes: Int
            get() = IconResIds.PRIMARY_START
        override val endIconRes: Int
            get() = ThemeResIds.PRIMARY_END
        override val colorRes: Int
            get() = ThemeResIds.PRIMARY_END
    }

    object SecondaryStyle : ThemeStyle() {
        override val startIconRes: Int
            get() = IconResIds.SECONDARY_START
    }

    object NoOverlayStyle : ThemeStyle()

    object WarningStyle : ThemeStyle() {
        override val iconRes: Int
            get() = IconResIds.WARNING
        override val startIconRes: Int
            get() = IconResIds.ALERT_START
        override val endIconRes: Int
            get() = ThemeResIds.WARNING_END
    }

    object ErrorStyle : ThemeStyle() {
        override val iconRes: Int
            get() = IconResIds.ERROR
        override val startIconRes: Int
            get() = IconResIds.ALERT_START
        override val endIconRes: Int
            get() = ThemeResIds.ERROR_END
        override val colorRes: Int
            get() = ThemeResIds.ERROR_END
    }
}

/*
 * A lazily created singleton that finds resource ids of the host package by name and loads
 * drawables, all through one static Context. setContext must run first. Without it the styleable
 * lookups return null or 0, the drawable loaders catch the failure and return null, and the
 * getXIdByName methods throw NullPointerException. Styleable values are read by reflection on the
 * generated R$styleable class. All other ids come from Resources.getIdentifier, which returns 0
 * when no resource matches.
 */
package com.fensatia.proxy.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import java.lang.reflect.Field;

public class ResourceUtil {
    /**
     * volatile makes the double-checked lock in getInstance safe, so no thread sees a half-built
     * instance.
     */
    private static volatile ResourceUtil instance;
    /**
     * Reusable buffer for the pre-Jelly Bean drawable path. It is created on first use and only
     * touched while holding the class lock.
     */
    TypedValue typedValue = null;

    /**
     * Static, so it is shared by every caller and every instance. Whichever Context was passed
     * last wins.
     */
    private static Context appContext;

    public static void setContext(Context context) {
        appContext = context;
    }

    private ResourceUtil() {
    }

    public static ResourceUtil getInstance() {
        if (instance == null) {
            synchronized (ResourceUtil.class) {
                if (instance == null) {
                    instance = new ResourceUtil();
                }
            }
        }
        return instance;
    }

    public final int[] getStyleableArray(String name) {
        try {
            if (null == appContext)  return null;
            // For package com.example this loads class com.example.R$styleable and reads the named
            // static field, hence get(null). A missing class or field is caught and logged, and
            // null is returned.
            Field field = Class.forName(appContext.getPackageName() + ".R$styleable").getDeclaredField(name);
            return (int[]) field.get(null);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return null;
    }

    public final int getStyleableId(String name) {
        try {
            if (null == appContext)
                return 0;
            Field field = Class.forName(appContext.getPackageName() + ".R$styleable").getDeclaredField(name);
            // The field must hold a boxed int index. An int[] styleable array fails the cast, is
            // caught and logged, and gives 0.
            return (int) field.get(null);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return 0;
    }

    public Drawable getDrawableByName(String name) {
        Drawable drawable = null;
        try {
            // Lollipop and later use Context.getDrawable, Jelly Bean up to Lollipop uses
            // Resources.getDrawable, and older versions first resolve the id through a TypedValue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // An unknown name gives id 0, which makes the load throw
                // Resources.NotFoundException. That is caught below and null is returned.
                drawable = appContext.getDrawable(ResourceUtil.getInstance().getDrawableIdByName(name));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                drawable = appContext.getResources().getDrawable(
                        ResourceUtil.getInstance().getDrawableIdByName(name));
            } else {
                int resId = -1;
                synchronized (ResourceUtil.class) {
                    if (null == typedValue) {
                        typedValue = new TypedValue();
                    }
                    // With resolveRefs true, getValue follows resource references, so resourceId
                    // holds the final target. The lock guards the shared typedValue.
                    appContext.getResources().getValue(ResourceUtil.getInstance().getDrawableIdByName(name), typedValue,
                            true);
                    resId = typedValue.resourceId;
                }

                drawable = appContext.getResources().getDrawable(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public Drawable getDrawableById(int resId) {
        Drawable drawable = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = appContext.getDrawable(resId);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                drawable = appContext.getResources().getDrawable(resId);
            } else {
                synchronized (ResourceUtil.class) {
                    if (null == typedValue) {
                        typedValue = new TypedValue();
                    }
                    appContext.getResources().getValue(resId, typedValue,
                            true);
                    // Replaces the caller's id with the resolved one before loading.
                    resId = typedValue.resourceId;
                }

                drawable = appContext.getResources().getDrawable(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Each getXIdByName call differs only in the resource type string and returns 0 when the name
     * is not found.
     */
    public int getIdByName(String name) {
        return appContext.getResources().getIdentifier(name, "id",
                appContext.getPackageName());
    }

    public int getStringIdByName(String name) {
        return appContext.getResources().getIdentifier(name, "string",
                appContext.getPackageName());
    }

    public int getLayoutIdByName(String name) {
        return appContext.getResources().getIdentifier(name, "layout",
                appContext.getPackageName());
    }

    public int getDrawableIdByName(String name) {
        return appContext.getResources().getIdentifier(name, "drawable",
                appContext.getPackageName());
    }

    public int getColorIdByName(String name) {
        return appContext.getResources().getIdentifier(name, "color",
                appContext.getPackageName());
    }

    public int getAttrIdByName(String name) {
        return appContext.getResources().getIdentifier(name, "attr",
                appContext.getPackageName());
    }

    public int getStyleIdByName(String name) {
        return appContext.getResources().getIdentifier(name, "style",
                appContext.getPackageName());
    }

    public int getAnimIdByName(String name) {
        return appContext.getResources().getIdentifier(name, "anim",
                appContext.getPackageName());
    }

    public int getArrayIdByName(String name) {
        return appContext.getResources().getIdentifier(name, "array",
                appContext.getPackageName());
    }

    public int getDimenIdByName(String name) {
        return appContext.getResources().getIdentifier(name, "dimen",
                appContext.getPackageName());
    }
}

/*
 * Looks up resource ids and drawables by name for the package of a context kept in a static field,
 * so setContext must be called before any lookup. Name lookups go through Resources.getIdentifier
 * with a fixed resource type, and styleable values are read by reflection from the package's
 * generated R$styleable class. Callers reach the methods through a lazily created singleton, and
 * drawable loading picks an API by SDK level.
 */
package com.fensatia.center.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

public class ResourceHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ResourceHelper instance = null;
    private static Context mContext = null;
    /**
     * Reused only by the pre-Jelly-Bean drawable paths, under the class lock.
     */
    TypedValue typedValue = null;

    public static void setContext(Context context) {
        mContext = context;
    }

    private ResourceHelper() {

    }

    public static ResourceHelper getInstance() {
        if (instance == null) {
            synchronized (ResourceHelper.class) {
                if (instance == null) {
                    instance = new ResourceHelper();
                }
            }
        }
        return instance;
    }

    public final int[] getStyleableArray(String name) {
        try {
            if (mContext == null) {
                return null;
            }
            // Builds the class name from the package name, e.g. com.example.app.R$styleable, and
            // reads the static field with the given name. A missing class or field is logged and
            // yields null.
            return (int[]) Class.forName(mContext.getPackageName() + ".R$styleable").getDeclaredField(name).get(null);
        } catch (Exception e) {
            Logger.logError(e);
        }
        return null;
    }

    public final int getStyleableId(String name) {
        try {
            if (mContext == null) {
                return 0;
            }
            // Same lookup as getStyleableArray, but the field is cast to Integer, so the name of
            // an array field fails the cast and yields 0.
            return (Integer) Class.forName(mContext.getPackageName() + ".R$styleable").getDeclaredField(name).get(null);
        } catch (Exception e) {
            Logger.logError(e);
        }
        return 0;
    }

    public Drawable getDrawableByName(String name) {
        Drawable drawable = null;
        try {
            // Lollipop and later use Context.getDrawable, and Jelly Bean up to Lollipop use
            // Resources.getDrawable. Older versions first resolve the id through getValue with
            // references resolved, then load the drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = mContext.getDrawable(getInstance().getDrawableIdByName(name));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                drawable =mContext. getResources().getDrawable(getInstance().getDrawableIdByName(name));
            }else {
                int id;
                synchronized (ResourceHelper.class) {
                    if (typedValue == null) {
                        typedValue = new TypedValue();
                    }
                    // Resolving into the shared TypedValue and reading resourceId must both happen
                    // under the lock, since another thread could overwrite the same object between
                    // the two steps.
                    mContext.getResources().getValue(getInstance().getDrawableIdByName(name),
                            typedValue, true);
                    id = typedValue.resourceId;
                }
                drawable = mContext.getResources().getDrawable(id);
            }
        } catch (Exception e) {
            // An unknown name gives id 0, which makes the load throw; the exception is printed and
            // null is returned.
            e.printStackTrace();
        }
        return drawable;
    }

    public Drawable getDrawableById(int id) {
        Drawable drawable;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = mContext.getDrawable(id);
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                drawable = mContext.getResources().getDrawable(id);
            }else {
                int resourceId=0;
                synchronized (ResourceHelper.class) {
                    if (typedValue == null) {
                        typedValue = new TypedValue();
                    }
                    mContext.getResources().getValue(id,
                            typedValue, true);
                    resourceId = typedValue.resourceId;
                }
                drawable = mContext.getResources().getDrawable(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            drawable = null;
        }
        return drawable;
    }


    public int getIdByName(String name) {
        // Each of these getters returns 0 when the context's package has no resource of that name
        // and type.
        return mContext.getResources().getIdentifier(name, "id", mContext.getPackageName());
    }

    public int getStringIdByName(String name) {
        return mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
    }

    public int getLayoutIdByName(String name) {
        return mContext.getResources().getIdentifier(name, "layout", mContext.getPackageName());
    }

    public int getDrawableIdByName(String name) {
        return mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
    }

    public int getColorIdByName(String name) {
        return mContext.getResources().getIdentifier(name, "color", mContext.getPackageName());
    }

    public int getAttrIdByName(String name) {
        return mContext.getResources().getIdentifier(name, "attr", mContext.getPackageName());
    }

    public int getStyleIdByName(String name) {
        return mContext.getResources().getIdentifier(name, "style", mContext.getPackageName());
    }

    public int getAnimIdByName(String name) {
        return mContext.getResources().getIdentifier(name, "anim", mContext.getPackageName());
    }

    public int getArrayIdByName(String name) {
        return mContext.getResources().getIdentifier(name, "array", mContext.getPackageName());
    }

    public int getDimenIdByName(String name) {
        return mContext.getResources().getIdentifier(name, "dimen", mContext.getPackageName());
    }

}

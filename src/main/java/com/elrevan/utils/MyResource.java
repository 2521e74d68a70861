/*
 * Finds Android resource ids by type and name at run time through Resources.getIdentifier, and
 * reads the app's R$styleable fields through reflection. Every typed helper routes to getIdByName,
 * and most of them pass a null context, so the SDK's stored mContext is used instead.
 */
package com.elrevan.utils;

import android.content.Context;
import android.content.res.Resources;

import com.elrevan.ElrevanSDK;

public class MyResource {

	/**
	 * 获取layout中文件的id
	 * <p>
	 * 如：
	 * Integer layoutId = getIdByName(context,"layout","activity_search");
	 * </p>
	 */
	public static int getIdByName(Context context, String className, String subClassName) {
		// A null context falls back to ElrevanSDK's mContext. A missing resource gives 0, so callers
		// must check for 0 before using the id.
		int id = 0;
		if (context == null)
			context = ElrevanSDK.getInstance().mContext;
		try {
			id = context.getResources().getIdentifier(subClassName, className, context.getPackageName());
		} catch (Exception e) {
			// Exceptions are printed and the id stays 0, including the one raised when the
			// fallback mContext is itself null.
			e.printStackTrace();
		}
		return id;
	}

	public static int getDrawableId(Context context, String id) {
		return getIdByName(context, "drawable", id);
	}

	/**
	 * 先在drawable中查找，找不到再到mipmap中查找
	 */
	public static int getDrawableId(String id) {
		// The drawable type is searched first, and mipmap is searched only after a 0 result, so a
		// name found in both resolves to the drawable.
		int drawalbe = getIdByName(null, "drawable", id);
		if (drawalbe == 0)
			drawalbe = getIdByName(null, "mipmap", id);

		return drawalbe;
	}

	public static int getLayoutId(Context context, String name) {
		return getIdByName(context, "layout", name);
	}

	public static int getLayoutId(String id) {
		return getIdByName(null, "layout", id);
	}

	public static int getViewID(Context context, String name) {
		return getIdByName(context, "id", name);
	}

	public static int getViewID(String id) {
		return getIdByName(null, "id", id);
	}

	public static int getStringID(Context context, String id) {
		return getIdByName(null, "string", id);
	}

	public static int getStringID(String id) {
		return getIdByName(null, "string", id);
	}

	public static int getColorID(String id) {
		return getIdByName(null, "color", id);
	}

	public static int getStyleID(String id) {
		return getIdByName(null, "style", id);
	}


	/**
	 * Always resolves through the SDK's stored context.
	 */
	public static String getString(int id) {
		return getString(null, id);
	}

	/**
	 * 根据资源id获取字符串，id为0或找不到时返回空字符串
	 */
	public static String getString(Context context, int id) {
		String name = "";
		// Id 0 returns the empty string without touching resources, and a missing resource also
		// ends as "" through the catch, so a caller cannot tell the two cases apart.
		if (id != 0) {
			try {
				if (context == null)
					context = ElrevanSDK.getInstance().mContext;

				name = context.getResources().getString(id);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
		return name;
	}

    /**
     * 获得R.styleable的数组
     *
     * @param context
     * @param id
     * @return styleable数组
     */
    public static final int[] getStyleableIntArray(Context context, String id) {
        int[] array = null;
        if (context != null) {
            try {
                // The class name is the context's package name plus ".R$styleable". Any failure,
                // such as a missing class or field or a value that is not an int array, leaves
                // null.
                java.lang.reflect.Field field = Class.forName(context.getPackageName() + ".R$styleable").getDeclaredField(
                        id);
                array = (int[]) field.get(null);
            } catch (Throwable e) {
            }
        }
        return array;
    }

    /**
     * 获得R.styleable的index
     *
     * @param id
     * @return styleable的index
     */
    public static final int getStyleableIntArrayIndex(String id) {
        int index = 0;
        try {
            Context context = ElrevanSDK.getInstance().mContext;
            if (context != null) {
                java.lang.reflect.Field field = Class.forName(context.getPackageName() + ".R$styleable").getDeclaredField(
                        id);
                // Any failure leaves 0, which is also a valid index, so a 0 result does not show
                // that the lookup worked.
                index = (Integer) field.get(null);
            }
        } catch (Throwable e) {
        }
        return index;
    }

}

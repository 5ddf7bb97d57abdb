package com.netease.vopen.util.galaxy.converter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns an event bean into the parameter map Galaxy sends: each public instance field that is set
 * (not null) goes in under its own name.
 */
public class BeanParamConverter {

    public static Map<String, Object> toParams(Object bean) {
        Map<String, Object> params = new HashMap<>();
        if (bean == null) {
            return params;
        }
        for (Field field : bean.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(bean);
                if (value != null) {
                    params.put(field.getName(), value);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return params;
    }
}

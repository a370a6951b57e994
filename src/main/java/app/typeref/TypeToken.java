/*
 * Captures a generic type at runtime for use with Gson's type utilities. An anonymous subclass
 * such as new TypeToken<List<String>>() {} lets the protected constructor read the type argument
 * from its generic superclass. fromClass and fromType instead wrap a Type they are given. Both
 * paths canonicalize the type, derive its raw class and cache its hash, and equality compares the
 * canonical types.
 */
package app.typeref;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    final Class<? super T> rawType;

    final Type type;

    final int hash;

    protected TypeToken() {
        type = getSuperclassTypeParameter(getClass());
        rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        hash = type.hashCode();
    }

    TypeToken(Type type) {
        this.type = $Gson$Types.canonicalize(com.google.gson.internal.$Gson$Preconditions.checkNotNull(type));
        rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        hash = this.type.hashCode();
    }

    /**
     * Throws when the subclass extends TypeToken without a type argument, because its generic
     * superclass is then a plain Class. Otherwise it returns the first actual type argument in
     * canonical form.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public static <T> TypeToken<T> fromClass(Class<T> type) {
        return new TypeToken<T>(type);
    }

    public static TypeToken<?> fromType(Type type) {
        return new TypeToken<Object>(type);
    }

    public final Class<? super T> getRawType() {
        return rawType;
    }

    public final Type getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken
                && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }
}

package ali.mmpc.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;

public class AnnotationUtils {

	/**
	 * Runtime retention is needed for isAnnotationPresent to see it.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface PrintMethod {
	}

	/* "name=value;" of each no-arg @PrintMethod method, read from a new instance of the class */
	public static String getPrintMethodValue(Class<?> cls) {
		Object obj;
		try {
			// Without a public no-arg constructor obj stays null and every value prints as "?".
			obj = cls.newInstance();
		} catch (Exception e) {
			obj = null;
		}
		StringBuilder sb = new StringBuilder(cls.getSimpleName()).append(':');
		// Public methods, inherited ones included, in no fixed order.
		for (Method method : cls.getMethods()) {
			if (method.isAnnotationPresent(PrintMethod.class) && method.getParameterTypes().length == 0) {
				sb.append(method.getName()).append('=');
				try {
					sb.append(obj == null ? "?" : method.invoke(obj));
				} catch (Exception e) {
					// A throwing method prints its exception's class name in place of a value.
					sb.append(e.getClass().getSimpleName());
				}
				sb.append(';');
			}
		}
		return sb.toString();
	}
}

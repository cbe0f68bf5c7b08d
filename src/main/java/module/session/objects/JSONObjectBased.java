/*
 * Gives subclasses a reflective toString that lists each field declared on the runtime class
 * itself, without inherited ones, as a name followed by its value. Each value comes from a direct
 * field read, with a public accessor as the fallback when the field cannot be read. Any failure is
 * logged, and the method then returns null instead of a partial string.
 */
package module.session.objects;

import android.util.Log;

import java.lang.reflect.Field;

import me.actv8.core.util.CLog;

public abstract class JSONObjectBased {

	@Override
	public String toString() {
		try {
			StringBuffer sb = new StringBuffer();
			
			Class<? extends JSONObjectBased> objClass = this.getClass();
			
			sb.append(UserNewObjectRequest.toString("") + getClass().getSimpleName() + UserNewObjectRequest.toString(""));

			Field fields[] = objClass.getDeclaredFields();
			for (Field field : fields) {
				String name = field.getName();
				Object value = UserNewObjectRequest.toString("");

				try {
					// Public fields read directly; private ones throw IllegalAccessException,
					// because accessibility is never changed, and that leads to the accessor
					// lookup.
					value = field.get(this);
				} catch (Exception e) {
					// Fall back to the accessor method when the field is not accessible
					String methodName = field.getName().substring(0, 1).toUpperCase() + field.getName().substring(1);
					
					try {
						// The accessor name is a prefix from UserNewObjectRequest.toString plus
						// the field name with its first letter upper-cased, so mediaList gives a
						// name ending in MediaList. Without such a public method the exception
						// reaches the outer handler, and the result is null.
						value = objClass.getMethod(UserNewObjectRequest.toString("") + methodName).invoke(this);
					} catch (Exception ex) {
						value = objClass.getMethod(UserNewObjectRequest.toString("") + methodName).invoke(this);
					}
				}

				// A null value prints as the field name followed by a string from
				// UserNewObjectRequest.toString in place of a value.
				if (value == null) {
					sb.append(name + UserNewObjectRequest.toString(""));
				} else {
					sb.append(name + UserNewObjectRequest.toString("") + value.toString() + UserNewObjectRequest.toString(""));
				}
			}
			
			return sb.toString();
		} catch(Exception e) {
			CLog.e(UserNewObjectRequest.toString(""), Log.getStackTraceString(e));
		}
		return null;
	}
}

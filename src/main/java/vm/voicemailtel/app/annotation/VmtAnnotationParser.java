package vm.voicemailtel.app.annotation;

import java.lang.annotation.Annotation;

import vm.voicemailtel.app.app.BaseVmtActivity;
import vm.voicemailtel.app.app.VmtApp;
import vm.voicemailtel.app.util.VLog;

public class VmtAnnotationParser {
	
	private static final String TAG = "VMT_ANNOTATION_PARSER";
	
	/**
	 * Only the class-level annotation is checked. Annotated activities are allowed only while
	 * getCurrentUser() returns a user.
	 */
	public static boolean allowPublicAccess(Class<? extends BaseVmtActivity> activity, VmtApp app) {
		
		Annotation annotation = activity.getAnnotation(RequiresLogin.class);

		VLog.d(TAG, "parse " + activity.toString());
		
		if(annotation != null) {
			return app.getCurrentUser() != null;
		}
		
		return true;
	}

}

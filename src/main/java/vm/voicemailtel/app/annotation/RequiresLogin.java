/*
 * Kept at runtime so VmtAnnotationParser can find it by reflection; that parser checks only
 * class-level uses.
 */
package vm.voicemailtel.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface RequiresLogin {}

/*
 * Runtime-retained field annotation that gives a field a name and an index, plus an offset that
 * defaults to zero.
 */
package org.dorlatia.xtjc.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldSpec{	    
	String name();
	int index();
	int offset() default 0;
}

/*
 * Empty package-private marker interface that declares no members or constants.
 */
package org.dorlatia.xtjc.utils.annotation;

interface FieldMarker {  

}

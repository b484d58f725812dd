/*
 * Empty package-private marker interface that declares no members for the exception package.
 */
package org.dorlatia.xtjc.utils.exception;

interface ExceptionMarker
{

}

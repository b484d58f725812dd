/*
 * Empty package-private marker interface with no members in the FTP package.
 */
package org.dorlatia.xtjc.utils.ftp;

 interface FtpMarker  {
}

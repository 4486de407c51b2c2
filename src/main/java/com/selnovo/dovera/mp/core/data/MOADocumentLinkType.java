/*
 * Declares no fields or methods; the class carries only its type.
 */
package com.selnovo.dovera.mp.core.data;

public class MOADocumentLinkType {
}

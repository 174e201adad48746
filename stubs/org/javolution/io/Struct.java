/*
 * Stands in for org.javolution.io.Struct, which is not served. Released javolution
 * (javolution:javolution 5.5.1) has the same class as javolution.io.Struct; this one hands on to it,
 * so subclasses get its byte buffer mapping and its member classes (BitField, Unsigned8, ...).
 */
package org.javolution.io;

public class Struct extends javolution.io.Struct {
}

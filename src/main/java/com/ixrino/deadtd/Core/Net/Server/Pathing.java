/*
 * Declares a Pathing class in the server networking package that has no fields or methods.
 */
package com.ixrino.deadtd.Core.Net.Server;

public class Pathing {

}

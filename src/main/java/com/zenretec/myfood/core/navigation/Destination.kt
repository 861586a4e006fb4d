/*
 * Marker type with no members, implemented by navigation targets such as the graph objects.
 */
package com.zenretec.myfood.core.navigation

interface Destination

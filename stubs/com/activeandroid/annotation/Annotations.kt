// Stand-in for ActiveAndroid's annotations (com.activeandroid, not served by the registry); only the members this app calls.
package com.activeandroid.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Table(val name: String)

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class Column(val name: String)

// Stand-in for the Datadog Android SDK (served only as an AAR); only the members this app calls.
package datadoglogs

/** LogsConfiguration with its defaults. */
class LogsSettings

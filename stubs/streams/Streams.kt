// Stand-in for kotlinx-coroutines' Flow and FlowCollector (internal short names); only the members this app calls.
package streams

typealias ValueStream<T> = kotlinx.coroutines.flow.Flow<T>

typealias ValueCollector<T> = kotlinx.coroutines.flow.FlowCollector<T>

// Stand-in: Compose 1.7.3 SnapshotStateList under its shrunk name.
package b.c.e.f

typealias t<T> = androidx.compose.runtime.snapshots.SnapshotStateList<T>

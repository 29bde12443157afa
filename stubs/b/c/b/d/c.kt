// Stand-in: Compose 1.7.3 foundation.lazy LazyItemScope under its shrunk name.
package b.c.b.d

typealias c = androidx.compose.foundation.lazy.LazyItemScope

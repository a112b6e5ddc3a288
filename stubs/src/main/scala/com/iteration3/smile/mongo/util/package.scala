// Stand-in for the outside framework's smile.mongo.util package: files import it wholesale and
// use nothing from it.
package com.iteration3.smile.mongo

package object util

// Stand-in for the outside framework's stream projector type.
package com.iteration3.smile.query

trait Projector

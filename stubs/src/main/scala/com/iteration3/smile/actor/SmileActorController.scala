// Stand-in for the outside framework's command-queue controller type.
package com.iteration3.smile.actor

trait SmileActorController

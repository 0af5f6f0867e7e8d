package com.revmob.ads;

/**
 * Stand-in for RevMob's ad link: nothing loads here.
 */
public class RevMobLink {
}

package com.example.selfdriver.base

/**
 * The object that the app's own HTML bodies reach as window.HTMLOUT (a page loaded by address
 * does not). The pages shown call none of its methods.
 */
class InnerJsInterface

package com.example.selfdriver.base

/**
 * The object that web pages reach as window.HTMLOUT. The pages shown call none of its methods.
 */
class InnerJsInterface
